/*
 * Narrows the return type of the RequestOptions builder methods to GlideOptions, so a chain of
 * option calls keeps this type. Each override calls the superclass method and casts its result,
 * which only works while that result is itself a GlideOptions. GlideRequests.setRequestOptions
 * depends on this class: any plain RequestOptions it receives is copied into a new GlideOptions
 * through apply before being passed on.
 */
package app.ids;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The Glide options for applications to use.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    @Override
    public GlideOptions circleCrop() {
        return (GlideOptions) super.circleCrop();
    }

    @Override
    public GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    @Override
    public GlideOptions centerCrop() {
        return (GlideOptions) super.centerCrop();
    }

    /**
     * Takes a drawable resource id, which Glide shows while the image is loading.
     */
    @Override
    public GlideOptions placeholder(int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    @Override
    public GlideOptions centerInside() {
        return (GlideOptions) super.centerInside();
    }

    /**
     * @see RequestOptions#format(DecodeFormat)
     */
    @Override
    public GlideOptions format(DecodeFormat format) {
        return (GlideOptions) super.format(format);
    }

    /**
     * @see RequestOptions#downsample(DownsampleStrategy)
     */
    @Override
    public GlideOptions downsample(DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    /**
     * @see RequestOptions#override(int, int)
     */
    @Override
    public GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    /**
     * @see RequestOptions#signature(Key)
     */
    @Override
    public GlideOptions signature(Key signature) {
        return (GlideOptions) super.signature(signature);
    }

    @Override
    public GlideOptions dontTransform() {
        return (GlideOptions) super.dontTransform();
    }

    /**
     * @see RequestOptions#clone()
     */
    @Override
    public GlideOptions clone() {
        // The clone keeps the subclass, so a copy can be changed and still chain as GlideOptions
        // without touching the original options.
        return (GlideOptions) super.clone();
    }

    /**
     * @see RequestOptions#priority(Priority)
     */
    @Override
    public GlideOptions priority(Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    /**
     * @see RequestOptions#set(Option, Object)
     */
    @Override
    public <T> GlideOptions set(Option<T> option, T value) {
        // Generic like the superclass method, so the compiler checks that the value matches the
        // option's type. GlideRequest.set takes raw types and has no such check.
        return (GlideOptions) super.set(option, value);
    }

    /**
     * @see RequestOptions#decode(Class)
     */
    @Override
    public GlideOptions decode(Class<?> clazz) {
        return (GlideOptions) super.decode(clazz);
    }

    @Override
    public GlideOptions skipMemoryCache(boolean flag) {
        return (GlideOptions) super.skipMemoryCache(flag);
    }

    @Override
    public GlideOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideOptions) super.onlyRetrieveFromCache(flag);
    }

    /**
     * Takes a raw Transformation, so the resource type it applies to is not checked here.
     */
    @Override
    public GlideOptions transform(Transformation strategy) {
        return (GlideOptions) super.transform(strategy);
    }

    @Override
    public GlideOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * @see RequestOptions#apply(BaseRequestOptions)
     */
    @Override
    public GlideOptions apply(BaseRequestOptions<?> options) {
        // Copies the settings of the given options onto this one. This is how GlideRequests turns
        // plain RequestOptions into a GlideOptions.
        return (GlideOptions) super.apply(options);
    }

    /**
     * @see RequestOptions#diskCacheStrategy(DiskCacheStrategy)
     */
    @Override
    public GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }
}
