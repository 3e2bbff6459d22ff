package com.minevik.hosekeeper.app;

import android.content.Context;

import com.bumptech.glide.Registry;

import java.io.InputStream;

import glide.Glide;

import integration.ClientInterceptor;
import integration.OkHttpUrlLoader;

import model.GlideUrl;

import module.AppGlideModule;

import okhttp.OkHttpClient;

/**
 * Glide配置
 */
public final class MyAppGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
        Class modelClass = GlideUrl.class;
        Class dataClass = InputStream.class;
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ClientInterceptor()).build();
        // Swaps Glide's default GlideUrl-to-InputStream loader, so every image request by URL goes
        // through this OkHttp client and its interceptor.
        registry.replace(modelClass, dataClass, new OkHttpUrlLoader.Factory(client));
    }
}
