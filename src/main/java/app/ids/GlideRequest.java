/*
 * Wraps Glide's RequestBuilder so that every chained option or load call returns GlideRequest
 * instead of the base type. Each override forwards to the superclass and casts what it returns,
 * which holds while that result is a GlideRequest. GlideRequests.as creates new requests through
 * the four-argument constructor. getDownloadOnlyRequest and asFileRequest create File-typed copies
 * through the two-argument one. The class uses raw types, so the resource type a request loads is
 * not checked at compile time.
 */
package app.ids;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * A subclass of {@link RequestBuilder} whose chained calls return this type.
 */
public class GlideRequest extends RequestBuilder implements Cloneable {

  /**
   * Copies another builder's settings under a new transcode class. getDownloadOnlyRequest uses it to make File
   * requests.
   */
  GlideRequest(Class transcodeClass, RequestBuilder other) {
    super(transcodeClass, other);
  }

  @Override
  protected GlideRequest getDownloadOnlyRequest() {
    // The File request starts from this builder's settings, then has RequestBuilder.DOWNLOAD_ONLY_OPTIONS applied on
    // top.
    return new GlideRequest(File.class, this).apply(RequestBuilder.DOWNLOAD_ONLY_OPTIONS);
  }

  /**
   * @see RequestBuilder#transition(TransitionOptions)
   */
  @Override
  public GlideRequest transition(TransitionOptions transitionOptions) {
    return (GlideRequest) super.transition(transitionOptions);
  }

  @Override
  public GlideRequest listener(RequestListener requestListener) {
    // Sets the listener in place of any set before. addListener below appends to the existing
    // listeners instead.
    return (GlideRequest) super.listener(requestListener);
  }

  @Override
  public GlideRequest addListener(RequestListener requestListener) {
    return (GlideRequest) super.addListener(requestListener);
  }

  @Override
  public GlideRequest load(Object model) {
    return (GlideRequest) super.load(model);
  }

  /**
   * @see RequestBuilder#load(String)
   */
  @Override
  public GlideRequest load(String string) {
    return (GlideRequest) super.load(string);
  }

  @Override
  public GlideRequest transform(Transformation... transformations) {
    // Varargs form for several transformations; the single-transformation overload is further
    // down.
    return (GlideRequest) super.transform(transformations);
  }

  /**
   * GlideRequests.as calls this constructor, so every request that manager builds starts here with
   * its resource class as the transcode class.
   */
  GlideRequest(Glide glide, RequestManager requestManager,
      Class transcodeClass, Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @Override
  public GlideRequest apply(BaseRequestOptions requestOptions) {
    // Merges the given options into this builder's options. The raw BaseRequestOptions parameter
    // accepts any options type, including plain RequestOptions.
    return (GlideRequest) super.apply(requestOptions);
  }

  @Override
  public GlideRequest centerCrop() {
    return (GlideRequest) super.centerCrop();
  }

  @Override
  public GlideRequest placeholder(int resourceId) {
    return (GlideRequest) super.placeholder(resourceId);
  }

  @Override
  public GlideRequest centerInside() {
    return (GlideRequest) super.centerInside();
  }

  @Override
  public GlideRequest circleCrop() {
    return (GlideRequest) super.circleCrop();
  }

  @Override
  public GlideRequest fitCenter() {
    return (GlideRequest) super.fitCenter();
  }

  /**
   * @see BaseRequestOptions#diskCacheStrategy(DiskCacheStrategy)
   */
  @Override
  public GlideRequest diskCacheStrategy(DiskCacheStrategy strategy) {
    return (GlideRequest) super.diskCacheStrategy(strategy);
  }

  /**
   * @see BaseRequestOptions#downsample(DownsampleStrategy)
   */
  @Override
  public GlideRequest downsample(DownsampleStrategy strategy) {
    return (GlideRequest) super.downsample(strategy);
  }

  @Override
  public GlideRequest dontAnimate() {
    // Turns off the transition animation for this request.
    return (GlideRequest) super.dontAnimate();
  }

  /**
   * @see BaseRequestOptions#override(int, int)
   */
  @Override
  public GlideRequest override(int width, int height) {
    return (GlideRequest) super.override(width, height);
  }

  /**
   * @see BaseRequestOptions#signature(Key)
   */
  @Override
  public GlideRequest signature(Key key) {
    return (GlideRequest) super.signature(key);
  }

  /**
   * @see RequestBuilder#clone()
   */
  @Override
  public GlideRequest clone() {
    // The clone stays a GlideRequest, so a copied builder keeps chaining with this type.
    // GlideOptions.clone does the same for options.
    return (GlideRequest) super.clone();
  }

  /**
   * @see BaseRequestOptions#priority(Priority)
   */
  @Override
  public GlideRequest priority(Priority priority) {
    return (GlideRequest) super.priority(priority);
  }

  /**
   * @see BaseRequestOptions#set(Option, Object)
   */
  @Override
  public GlideRequest set(Option option, Object value) {
    // Raw Option and Object types, so the value is not checked against the option's type at
    // compile time.
    return (GlideRequest) super.set(option, value);
  }

  /**
   * @see BaseRequestOptions#decode(Class)
   */
  @Override
  public GlideRequest decode(Class resourceClass) {
    return (GlideRequest) super.decode(resourceClass);
  }

  @Override
  public GlideRequest sizeMultiplier(float sizeMultiplier) {
    return (GlideRequest) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  public GlideRequest skipMemoryCache(boolean flag) {
    return (GlideRequest) super.skipMemoryCache(flag);
  }

  @Override
  public GlideRequest transform(Transformation downsampleStrategy) {
    // Single-transformation overload of the varargs transform above.
    return (GlideRequest) super.transform(downsampleStrategy);
  }

  @Override
  public GlideRequest onlyRetrieveFromCache(boolean flag) {
    return (GlideRequest) super.onlyRetrieveFromCache(flag);
  }

  /**
   * A new name, not an override. It returns the GlideRequest built by this class's getDownloadOnlyRequest().
   */
  public GlideRequest asFileRequest() {
    // Public entry point for the File request, since getDownloadOnlyRequest is protected. Each
    // call builds a new GlideRequest from this builder's current settings.
    return getDownloadOnlyRequest();
  }
}
