/*
 * Loads a channel-related image with Glide, either into an image view or as a raw bitmap delivered
 * to a callback, and falls back step by step when a load fails. A caller builds an instance with
 * forView or forCallback, sets the type and channel id, and then calls load or loadWithSize; the
 * type picks the transformations and the fallback path. Failed loads post retryAfterFailure, which
 * consults the static failures map shared by every request: the first failure retries the same
 * url, and the second switches to the channel image or a placeholder. A later successful delivery
 * clears the url's entry.
 */
package app.image;

import app.content.ListingCategory;
import app.ids.DrawableRes;
import app.ids.GlideApp;
import app.state.TvChannelCache;
import app.util.DeviceUtil;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.transition.Transition;

import tv.perception.android.App;
import tv.perception.android.model.Channel;

import com.bumptech.glide.util.Util;

/**
 * A request build to load a channel image.
 */
public class ImageRequest {
    /**
     * Shared by all instances and keyed by url: a missing entry means no recorded failure,
     * CAN_TRY_AGAIN means one failure, and YES means the url is skipped by loadWithSize until a
     * load of it succeeds.
     */
    private static final HashMap<String, FailureState> failures = new HashMap<>();
    /**
     * A focusY of 0.25 keeps the region a quarter of the way down images that are taller than the
     * target.
     */
    private static final BitmapTransformation cropTransform = new CropTransformation(0.25f);
    private static final BitmapTransformation roundedTransform = new CircleCrop();
    private static final BitmapTransformation fitTransform = new FitCenter();
    /**
     * Applied only to the preliminary request that loadWithSize sends into target.
     */
    private static final RoundedCorners memoryCache = new RoundedCorners(100);

    /**
     * Built with no looper argument, so it posts to the thread that created this request; retries
     * run there after the Glide failure callback has returned.
     */
    private final Handler handler = new Handler();
    /**
     * Cleared and refilled on every loadWithSize call, so transformations from an earlier type
     * never carry over to a retry.
     */
    private final List<BitmapTransformation> transformations = new ArrayList<>();
    /**
     * Receives only the rounded-corner preliminary image; imageView is the view that gets the
     * final bitmap and the failure handling.
     */
    private ImageView target;
    private CompletionListener completionListener;
    private BitmapCallback bitmapCallback;
    private ImageView imageView;
    private ChannelImageType type;
    private int channelId;
    /**
     * Only decides whether the main request cross-fades; it adds no circle transformation.
     */
    private boolean circleCrop;
    private String url;

    public static ImageRequest forCallback(BitmapCallback bitmapCallback) {
        return new ImageRequest(bitmapCallback);
    }

    public static ImageRequest forView(CompletionListener completionListener, ImageView imageView) {
        return new ImageRequest(completionListener, imageView);
    }

    /**
     * Prefers the image view's context but falls back to the application context when there is no
     * view, when the activity has been destroyed, or when the context is null.
     */
    private Context resolveContext() {
        Context context;
        if (imageView != null) {
            context = imageView.getContext();
        } else {
            context = App.getContext();
        }

        // Falls back here because starting Glide with a destroyed activity's context would fail.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            context = App.getContext();
        }

        if (context == null) {
            context = App.getContext();
        }

        return context;
    }

    private void deliverBitmap(Bitmap bitmap) {
        // A success clears any recorded failure, so a later failure of this url starts again with
        // one retry of the same url.
        failures.remove(url);

        if (completionListener != null) {
            completionListener.onComplete(false, type);
        }

        if (bitmapCallback != null) {
            bitmapCallback.onBitmapReady(bitmap, type);
        }
    }

    /**
     * Only PVR and RADIO have fallback images; for any other type the bitmap stays null, which
     * clears the image view and hands null to the callback.
     */
    private void showPlaceholder() {
        Bitmap bitmap = null;

        if (type == ChannelImageType.PVR) {
            bitmap = BitmapFactory.decodeResource(App.getContext().getResources(), DrawableRes.ic_pvr_fallback);
        } else if (type == ChannelImageType.RADIO) {
            // The RADIO placeholder reads the resolved context, which falls back to the
            // application context when there is no image view.
            boolean isTablet = DeviceUtil.isTablet(resolveContext());

            bitmap = BitmapFactory.decodeResource(App.getContext().getResources(), isTablet ? DrawableRes.radio_fallback_image : DrawableRes.radio_item_fallback_placeholder);
        }

        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }

        if (completionListener != null) {
            completionListener.onComplete(true, type);
        }

        if (bitmapCallback != null) {
            bitmapCallback.onBitmapReady(bitmap, type);
        }
    }

    /**
     * Failure example: on the first failure the url has no entry, so it is marked CAN_TRY_AGAIN
     * and reloaded; on the second failure it is marked YES, and EPG or PVR load the channel image
     * while other types show the placeholder.
     */
    private void retryAfterFailure() {
        FailureState state = failures.get(url);

        if (state == FailureState.CAN_TRY_AGAIN) {
            failures.put(url, FailureState.YES);

            if (type == ChannelImageType.EPG || type == ChannelImageType.PVR) {
                load(TvChannelCache.getChannelById(channelId).getImageUrl(true, false));
            } else {
                showPlaceholder();
            }
        } else {
            // Also reached when the state is already YES, which marks the url CAN_TRY_AGAIN again;
            // the reload then loops through this path until a load succeeds.
            failures.put(url, FailureState.CAN_TRY_AGAIN);
            load(url);
        }
    }

    public ImageView getTarget() {
        return target;
    }

    public Target load(String url) {
        // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so both sides ask for the image at
        // its original size.
        return loadWithSize(url, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * Records the url first because the success and failure paths read the field later; each call
     * starts a new Glide request and returns its target, or null when it shows the placeholder
     * directly.
     */
    public Target loadWithSize(String url, int width, int height) {
        this.url = url;

        // A null url, or one already marked YES, is not requested at all.
        if (url == null || failures.get(url) == FailureState.YES) {
            Channel channel = TvChannelCache.findChannelById(channelId);

            if (channel != null && (type == ChannelImageType.EPG || type == ChannelImageType.PVR)) {
                // The type is switched on this instance before reloading, so later retries and
                // placeholders behave as for a channel logo.
                type = ChannelImageType.CHANNEL;
                return load(channel.getImageUrl(true, false));
            }

            showPlaceholder();
            return null;
        }

        Context context = resolveContext();

        // Only EPG_DETAIL, RECOMMENDED, END_SCREEN and VOD get a transformation; RECOMMENDED
        // images with a channel id are circle-cropped, and those without one are cropped.
        transformations.clear();
        if (type == ChannelImageType.EPG_DETAIL) {
            transformations.add(cropTransform);
        } else if (type == ChannelImageType.RECOMMENDED) {
            if (channelId != 0) {
                transformations.add(roundedTransform);
            } else {
                transformations.add(cropTransform);
            }
        } else if (type == ChannelImageType.END_SCREEN) {
            transformations.add(cropTransform);
        } else if (type == ChannelImageType.VOD) {
            transformations.add(fitTransform);
        }

        // The preliminary image is skipped for CHANNEL and RADIO types, and for EPG listings
        // unless the channel's category is VOD.
        if (target != null && (type != ChannelImageType.CHANNEL) && ((type != ChannelImageType.EPG || TvChannelCache.getChannelById(channelId).getType() == ListingCategory.VOD)) && type != ChannelImageType.RADIO) {
            RequestBuilder<Bitmap> placeholderRequest = GlideApp.with(context)
                    .asBitmap()
                    .load(url)
                    .transform(memoryCache)
                    .transition(BitmapTransitionOptions.withCrossFade());

            placeholderRequest.into(target);
        }

        RequestBuilder<Bitmap> request = GlideApp.with(context)
                .asBitmap()
                .load(url);

        if (!transformations.isEmpty()) {
            request = request.transform(transformations.toArray(new BitmapTransformation[0]));
        }

        // Cross-fade is added only when circle crop was requested, and no circle transformation is
        // added here.
        if (circleCrop) {
            request = request.transition(BitmapTransitionOptions.withCrossFade());
        }

        BaseTarget glideTarget;
        // A view target lets Glide size the request from the view, while a callback request uses
        // the given width and height.
        if (imageView != null) {
            glideTarget = new BitmapImageViewTarget(imageView) {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // Posting defers the retry until after Glide's failure callback has returned.
                    handler.post(this::retryRequest);
                }

                @Override
                protected void setResource(Bitmap bitmap) {
                    super.setResource(bitmap);
                    // Runs after the view shows the bitmap, so listeners are notified only once
                    // the image is visible.
                    deliverBitmap(bitmap);
                }

                private void retryRequest() {
                    retryAfterFailure();
                }
            };
        } else {
            // Fall back to the original size when the requested one is not valid
            if (!Util.isValidDimensions(width, height)) {
                // Invalid sizes, such as zero or negative values, are replaced with the
                // original-size marker instead of being passed to the target.
                width = Integer.MIN_VALUE;
                height = Integer.MIN_VALUE;
            }
            glideTarget = new SimpleTarget(width, height) {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    handler.post(this::retryRequest);
                }

                @Override
                public void onResourceReady(Object resource, Transition transition) {
                    deliverLoaded((Bitmap) resource, transition);
                }

                public void deliverLoaded(Bitmap resource, Transition transition) {
                    deliverBitmap(resource);
                }

                private void retryRequest() {
                    retryAfterFailure();
                }
            };
        }

        // The same target is returned so the caller can clear or cancel the request through Glide.
        request.into(glideTarget);
        return glideTarget;
    }

    public ImageRequest setTarget(ImageView target) {
        this.target = target;
        return this;
    }

    public ImageRequest setType(ChannelImageType type) {
        this.type = type;
        return this;
    }

    public ImageRequest setChannelId(int id) {
        this.channelId = id;
        return this;
    }

    public ImageRequest setCircleCrop(boolean circleCrop) {
        this.circleCrop = circleCrop;
        return this;
    }

    public ImageRequest(BitmapCallback bitmapCallback) {
        this();
        this.bitmapCallback = bitmapCallback;
    }

    /**
     * Only this constructor sets imageView; without it, loads go to a sized SimpleTarget and a
     * placeholder bitmap reaches only the callback.
     */
    public ImageRequest(CompletionListener completionListener, ImageView imageView) {
        this();
        this.completionListener = completionListener;
        this.imageView = imageView;
    }

    public ImageRequest() {
    }

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap, ChannelImageType type);
    }

    public interface CompletionListener {
        void onComplete(boolean placeholder, ChannelImageType type);
    }

    public enum ChannelImageType {
        /**
         * Channel logo or detail image of an EPG listing - can be epg detail screen or channel card image
         */
        EPG_DETAIL,
        EPG_DETAIL_CHANNEL_LOGO,
        /**
         * Cover image of an EPG listing
         */
        EPG,
        /**
         * Cover image of a recording
         */
        RECORDING_ITEM_EPG,
        /**
         * End screen image
         */
        END_SCREEN,
        /**
         * Logo of channel
         */
        CHANNEL,
        /**
         * VOD cover image
         */
        VOD,
        /**
         * VOD cover portrait image
         */
        VOD_PORTRAIT,
        /**
         * PVR cover image
         */
        PVR,
        /**
         * Package logo/image
         */
        PACKAGE,
        /**
         * Empty or placeholder image
         */
        EMPTY,
        /**
         * Recommended cover image
         */
        RECOMMENDED,
        /**
         * Radio image/Thumbnail.
         */
        RADIO
    }

    /**
     * An absent entry in the failures map stands for a url with no recorded failure.
     */
    public enum FailureState {
        YES,
        CAN_TRY_AGAIN
    }
}
