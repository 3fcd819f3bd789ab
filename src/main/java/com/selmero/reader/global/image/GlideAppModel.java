/*
 * Glide module that makes Glide load GlideUrl images through an OkHttp client with a 120-second
 * connect timeout, leaving builder options as the base class sets them.
 */
package com.selmero.reader.global.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * glide，用的是okhttp3的加载图片
 */
@GlideModule
public class GlideAppModel extends AppGlideModule {
    /**
     * 注册自定义请求器
     */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Only the connect timeout is set; other client settings keep OkHttp's defaults.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120L, TimeUnit.SECONDS)
                .build();
        OkHttpUrlLoader.Factory factory = new OkHttpUrlLoader.Factory(okHttpClient);
        // Replacing rather than appending the GlideUrl-to-InputStream loader makes this OkHttp
        // client serve every such load in place of Glide's default loader.
        glide.getRegistry().replace(GlideUrl.class, InputStream.class, factory);
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
    }
}
