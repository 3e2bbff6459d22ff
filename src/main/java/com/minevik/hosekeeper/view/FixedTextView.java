/*
 * A text view that reads up to four compound drawables, each with its own width and height, from
 * XML attributes. It applies them through the WrapperHost setters, which hand this view to
 * WrapperHost.DefaultImpls. The Wrapper is built in the three-argument constructor, which the
 * shorter constructors reach through the mask constructor, before any attribute is read.
 */
package com.minevik.hosekeeper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.minevik.manager315.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FixedTextView extends AppCompatTextView implements WrapperHost {
    /**
     * Created once per view and returned by getWrapper; it is assigned only after super returns,
     * so it is still null while the superclass constructor runs.
     */
    public final Wrapper wrapper;

    public FixedTextView(Context context) {
        // Mask 6 sets both bits: attrs becomes null and the style becomes textViewStyle, so the
        // null and 0 passed here are ignored.
        this(context,null,0,6,null);
    }

    public FixedTextView(Context context, AttributeSet attrs) {
        // Mask 4 keeps attrs but replaces the 0 style argument with textViewStyle.
        this(context,attrs,0,4,null);
    }

    public FixedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.wrapper = new Wrapper(this);
        if(attrs != null){
            // Compound drawables with their sizes, defaulting to the drawable's intrinsic size
            TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.FixedTextView);
            // Indexes go in groups of three per side, drawable then height then width: left 0-2,
            // top 3-5, right 6-8, bottom 9-11. A side with no drawable is skipped and its size
            // entries are never read. Example: a 48 by 48 icon given only a width of 20px is set
            // to 20 by 48.
            Drawable right = attrsArray.getDrawable(6);
            if(right != null){
                setRightDrawable(right,attrsArray.getDimension(8, right.getIntrinsicWidth()),attrsArray.getDimension(7, right.getIntrinsicHeight()));
            }
            Drawable top = attrsArray.getDrawable(3);
            if(top != null){
                setTopDrawable(top,attrsArray.getDimension(5, top.getIntrinsicWidth()),attrsArray.getDimension(4, top.getIntrinsicHeight()));
            }
            Drawable bottom = attrsArray.getDrawable(9);
            if(bottom != null){
                setBottomDrawable(bottom,attrsArray.getDimension(11, bottom.getIntrinsicWidth()),attrsArray.getDimension(10, bottom.getIntrinsicHeight()));
            }
            Drawable left = attrsArray.getDrawable(0);
            if(left != null){
                setLeftDrawable(left,attrsArray.getDimension(2, left.getIntrinsicWidth()),attrsArray.getDimension(1, left.getIntrinsicHeight()));
            }
            // Recycled only inside this branch because the array is obtained only when attrs is
            // non-null; it must not be read after this call.
            attrsArray.recycle();
        }
    }

    // Bits in mask select default values: 2 for no attributes, 4 for the text view style
    public FixedTextView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? android.R.attr.textViewStyle : defStyleAttr);
    }

    @Override
    public void setLeftDrawable(Drawable drawable, float width, float height) {
        // Each of the four setters forwards to WrapperHost.DefaultImpls with this view as the
        // host, so the sizing logic lives there.
        WrapperHost.DefaultImpls.setLeftDrawable(this, drawable, width, height);
    }

    @Override
    public void setTopDrawable(Drawable drawable, float width, float height) {
        WrapperHost.DefaultImpls.setTopDrawable(this, drawable, width, height);
    }

    @Override
    public void setRightDrawable(Drawable drawable, float width, float height) {
        WrapperHost.DefaultImpls.setRightDrawable(this, drawable, width, height);
    }

    @Override
    public void setBottomDrawable(Drawable drawable, float width, float height) {
        WrapperHost.DefaultImpls.setBottomDrawable(this, drawable, width, height);
    }

    @Override
    public Wrapper getWrapper() {
        return this.wrapper;
    }
}
