/*
 * Draws a loading indicator of twelve spokes spaced 30 degrees apart, four adjacent ones gray and
 * the rest white. Each draw shifts the gray run by one spoke and schedules the next draw 50 ms
 * later, so the view keeps redrawing itself. onMeasure fixes the square size in diameter, which
 * onDraw reads.
 */
package com.minevik.hosekeeper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.minevik.hosekeeper.utils.KeyboardUtil;

/**
 * 加载动画
 */
public final class LoadCircleView extends View {

    public Paint paint;

    public int diameter;

    /**
     * Index of the first gray spoke; onDraw wraps it back to 0 once it reaches 12.
     */
    public int frame;

    public LoadCircleView(Context mContext) {
        this(mContext, null);
    }

    public LoadCircleView(Context mContext, AttributeSet attrs) {
        this(mContext, attrs, 0);
    }

    public LoadCircleView(Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int cir_x = diameter >> 1;
        int cir_y = diameter >> 1;
        // The radius sits eight pixels in from the edge, matching the stroke width. With diameter
        // 100 the centre is 50 and the radius 42, so each spoke runs from y 71 to y 84 before
        // rotation.
        int radius = (diameter >> 1) - 8;
        if (frame >= 12) {
            frame = 0;
        }
        for (int i = 0; i < 12; i++) {
            if (i >= frame && i < frame + 4) {
                paint.setColor(Color.GRAY);
            } else if (frame > 8 && i < frame - 8) {
                paint.setColor(Color.GRAY);
            } else {
                paint.setColor(Color.WHITE);
            }
            canvas.drawLine(
                    cir_x,
                    (float) (cir_y + (radius * 0.5)),
                    cir_x,
                    radius * 2,
                    paint
            );
            // Twelve 30-degree turns make a full circle, so the canvas ends where it started.
            canvas.rotate(30, cir_x, cir_x);
        }
        frame++;
        this.postInvalidateDelayed(50);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthModel != MeasureSpec.AT_MOST && heightModel != MeasureSpec.AT_MOST) {
            // 都没被限制时取较大值
            if (widthSize < heightSize) {
                diameter = heightSize;
            } else {
                diameter = widthSize;
            }
        } else if (widthModel == MeasureSpec.AT_MOST && heightModel != MeasureSpec.AT_MOST) {
            // 若只有width被MeasureSpec限制了
            diameter = heightSize;
        } else if (widthModel != MeasureSpec.AT_MOST) {
            // 若只有height被MeasureSpec限制了
            diameter = widthSize;
        } else {
            // 若都被限制，则默认为 50dp
            diameter = KeyboardUtil.INSTANCE.dp2px(50.0f);
        }
        setMeasuredDimension(diameter, diameter);
    }
}
