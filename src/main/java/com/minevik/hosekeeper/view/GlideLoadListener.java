/*
 * Ends the progress display of one ImageProgressView when its Glide request finishes: either
 * callback drops the global progress listener registered under the same url and hides the progress
 * view, then shows the refresh icon on failure or hides it on success.
 */
package com.minevik.hosekeeper.view;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import com.minevik.hosekeeper.utils.ViewUtil;

import com.minevik.hosekeeper.progress.ProgressManager;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

/**
 * Glide图片加载回调
 */
public final class GlideLoadListener implements RequestListener<Drawable> {

    /**
     * This is the key under which ImageProgressView.loadImage registered the progress listener, so
     * it must match exactly for removeListener to find it.
     */
    public final String url;

    public final ImageProgressView owner;

    public GlideLoadListener(String url, ImageProgressView owner) {
        this.url = url;
        this.owner = owner;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        ProgressManager.INSTANCE.removeListener(url);
        ViewUtil.gone(owner.binding.progressView);
        ViewUtil.visible(owner.binding.refreshImg);
        // Returning false lets Glide go on with its own failure handling for the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        ProgressManager.INSTANCE.removeListener(url);
        ViewUtil.gone(owner.binding.progressView);
        ViewUtil.gone(owner.binding.refreshImg);
        return false;
    }
}
