/*
 * Sets up Glide so that image URLs are fetched through an OkHttp client with a 15 s connect
 * timeout and a 30 s read timeout. Below Android P, images are decoded preferring RGB_565, and on
 * every version the disk cache keeps the final decoded images. Manifest parsing is off, so only
 * this annotated module configures Glide.
 */
package tv.perception.android;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Glide module of the app that loads images through OkHttp.
 */
@GlideModule
public final class ForaGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        //Configure the OkHttp client
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .addInterceptor(ForaGlideModule::proceed)
                .build();

        //Load GlideUrl models through OkHttp
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(httpClient));
    }

    private static final Response proceed(Interceptor.Chain chain) throws IOException {
        // The request goes on unchanged, so this interceptor alters nothing in the chain.
        return chain.proceed(chain.request());
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        DecodeFormat format;
        // PREFER_RGB_565 uses 2 bytes per pixel instead of 4 below API 28, giving up alpha and
        // color depth where Glide can.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            format = DecodeFormat.PREFER_RGB_565;
        } else {
            format = DecodeFormat.DEFAULT;
        }

        // RESOURCE keeps only the decoded and transformed image on disk, not the original
        // download.
        RequestOptions options = new RequestOptions()
                .format(format)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        builder.setDefaultRequestOptions(options);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false skips Glide's scan of the manifest for older-style modules.
        return false;
    }
}
