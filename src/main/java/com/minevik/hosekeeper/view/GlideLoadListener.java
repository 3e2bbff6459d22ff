package com.minevik.hosekeeper.view;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import ext.ViewUtil;

import progress.ProgressManager;

import v0.e_2;

import w0.h_2;

/**
 * Glide图片加载回调
 */
public final class GlideLoadListener implements e_2<Drawable> {

    public final String url;

    public final ImageProgressView owner;

    public GlideLoadListener(String url, ImageProgressView owner) {
        this.url = url;
        this.owner = owner;
    }

    /**
     * Failure path: stops progress updates for this url, hides the bar and shows the refresh
     * button, which retries with the same url.
     */
    @Override
    public boolean j(GlideException e, Object model, h_2<Drawable> target, boolean isFirstResource) {
        ProgressManager.INSTANCE.removeListener(url);
        ViewUtil.gone(owner.binding.progressView, false, 1, null);
        ViewUtil.visible(owner.binding.refreshImg, false, 1, null);
        return false;
    }

    /**
     * Success path: removes the progress listener and hides both the bar and the refresh button.
     */
    @Override
    public boolean c(Drawable resource, Object model, h_2<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        ProgressManager.INSTANCE.removeListener(url);
        ViewUtil.gone(owner.binding.progressView, false, 1, null);
        ViewUtil.gone(owner.binding.refreshImg, false, 1, null);
        return false;
    }
}
