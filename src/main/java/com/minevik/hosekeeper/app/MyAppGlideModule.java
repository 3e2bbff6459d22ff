/*
 * Glide module that replaces Glide's loader for GlideUrl-to-InputStream fetches with one built on
 * an OkHttp client carrying a ClientInterceptor, so each URL image request Glide makes goes
 * through that interceptor.
 */
package com.minevik.hosekeeper.app;

import android.content.Context;

import com.bumptech.glide.Registry;

import java.io.InputStream;

import com.bumptech.glide.Glide;

import com.minevik.hosekeeper.integration.ClientInterceptor;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;

import com.bumptech.glide.load.model.GlideUrl;

import com.bumptech.glide.module.AppGlideModule;

import okhttp3.OkHttpClient;

/**
 * Glide配置
 */
public final class MyAppGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ClientInterceptor()).build();
        // replace rather than append, so Glide's default URL loader is removed instead of
        // competing with this one.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }
}
