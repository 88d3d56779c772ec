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

    /**
     * Like the other overrides here, this only narrows the return type to GlideOptions so chained
     * calls keep this type. The behaviour is entirely the superclass's.
     */
    @Override
    public GlideOptions Z() {
        return (GlideOptions) super.Z();
    }

    @Override
    public GlideOptions a0() {
        return (GlideOptions) super.a0();
    }

    @Override
    public GlideOptions W() {
        return (GlideOptions) super.W();
    }

    @Override
    public GlideOptions n(int resourceId) {
        return (GlideOptions) super.n(resourceId);
    }

    @Override
    public GlideOptions X() {
        return (GlideOptions) super.X();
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
    public GlideOptions c() {
        return (GlideOptions) super.c();
    }

    /**
     * @see RequestOptions#clone()
     */
    @Override
    public GlideOptions clone() {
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
    public GlideOptions n0(boolean flag) {
        return (GlideOptions) super.n0(flag);
    }

    @Override
    public GlideOptions t0(boolean flag) {
        return (GlideOptions) super.t0(flag);
    }

    @Override
    public GlideOptions o0(Transformation strategy) {
        return (GlideOptions) super.o0(strategy);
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
