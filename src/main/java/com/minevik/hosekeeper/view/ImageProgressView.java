/*
 * Card view that shows one remote image with a progress indicator and a refresh icon. loadImage
 * registers a progress listener in ProgressManager keyed by url, which updates the progress view.
 * It then starts a Glide request whose GlideLoadListener removes that listener and hides the
 * indicator when the load ends. The url field holds the key currently registered, so the next
 * loadImage, detachment from the window and the refresh icon all act on it. The refresh icon
 * reloads the same url after a failure.
 */
package com.minevik.hosekeeper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import com.minevik.manager315.R;

import com.minevik.hosekeeper.databinding.ImageProgressBinding;

import com.minevik.hosekeeper.utils.ViewUtil;

import com.minevik.hosekeeper.progress.ProgressListener;
import com.minevik.hosekeeper.progress.ProgressManager;

/**
 * 带加载进度的图片
 */
public final class ImageProgressView extends CardView {

    public final ImageProgressBinding binding;

    /**
     * scaleIndex read from the attributes indexes this array directly, so attribute value 6, for
     * example, selects CENTER_CROP.
     */
    public final ImageView.ScaleType[] scaleTypes = {
            ImageView.ScaleType.MATRIX,
            ImageView.ScaleType.FIT_XY,
            ImageView.ScaleType.FIT_START,
            ImageView.ScaleType.FIT_CENTER,
            ImageView.ScaleType.FIT_END,
            ImageView.ScaleType.CENTER,
            ImageView.ScaleType.CENTER_CROP,
            ImageView.ScaleType.CENTER_INSIDE
    };

    public int scaleIndex = -1;

    public String url;

    public ImageProgressView(Context context) {
        this(context, null);
    }

    public ImageProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = ImageProgressBinding.inflate(LayoutInflater.from(context), this, true);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ImageProgressView);
        // This reads index 0 of the styleable array; -1 when unset leaves the photo view's own
        // scale type in place.
        scaleIndex = array.getInt(0, -1);
        if (scaleIndex >= 0) {
            binding.photoView.setScaleType(scaleTypes[scaleIndex]);
        }
        array.recycle();
        bindClickListener();
        // The url stays empty until the first load, so clicking refresh before then reaches
        // loadImage with an empty url, which returns at once.
        url = "";
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A load cleared with the screen calls back neither way; its listener would keep this view.
        ProgressManager.INSTANCE.removeListener(url);
    }

    public final ImageProgressBinding getViewBinding() {
        return binding;
    }

    public final void bindClickListener() {
        binding.refreshImg.setOnClickListener(v -> loadImage(url));
    }

    public final void loadImage(String url) {
        if (url.isEmpty()) {
            return; // 如果是空的，无需加载
        }
        // A request replaced before it ends calls back neither way, so its listener goes here.
        ProgressManager.INSTANCE.removeListener(this.url);
        this.url = url;

        // The indicator stays visible until GlideLoadListener hides it at the end of the request.
        ViewUtil.visible(binding.progressView);

        // 将加载进度绑定到全局监听器
        ProgressManager.INSTANCE.addListener(url, new ProgressListener() {
            @Override
            public void onProgress(int progress) {
                binding.progressView.setProgress(progress);
            }
        });

        // 加载图片
        Glide.with(getContext())
                .load(url)
                .listener(new GlideLoadListener(url, this))
                .into(binding.photoView);
    }
}
