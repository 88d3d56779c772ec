/*
 * Sets up Fresco's image pipeline with a byte-limited memory cache and a disk cache, and offers a
 * fluent builder that loads one image into an ImageView through Glide. The builder only collects
 * settings; show() defers the work to the view's message queue, builds a crop URL for the view's
 * width with prepareUrl, and falls back to a default resource when no URL results. getCacheDir
 * picks the disk-cache directory once and keeps it in a static field that configureFresco reads.
 */
package co.cytero.videoapp.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import co.cytero.core.api.util.ApiUtil;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.cache.disk.FileCache;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ImageUtil {

   /**
    * One tenth of the heap limit the runtime reports, in bytes; with a 256 MB limit this is about
    * 25.6 MB.
    */
   private static final int MAX_MEMORY_CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 10);
   /**
    * Passed to Fresco as the cap for the "pics" disk cache.
    */
   private static final int MAX_DISK_CACHE_SIZE = 10 * 1024 * 1024; // 10 MB

   private static final float ASPECT_RATIO_DEFAULT = 16f / 9;

   /**
    * Only getCacheDir assigns this; it stays null until configureFresco first runs and is then
    * reused for the life of the process.
    */
   private static File mCacheDir; // Use lazy singleton initialisation

   /**
    * Initializes Fresco.
    */
   public static void configureFresco(Context appContext) {
      // The byte limit is used for both the cache and its eviction queue, while entry counts and
      // single-entry size are left at Integer.MAX_VALUE, so only the byte limit constrains the
      // cache.
      final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
            MAX_MEMORY_CACHE_SIZE,
            Integer.MAX_VALUE, // Max entries in the cache
            MAX_MEMORY_CACHE_SIZE,
            Integer.MAX_VALUE, // Max length of eviction queue
            Integer.MAX_VALUE); // Max cache entry size
      // The supplier hands back the same params object on every call, so the memory limits never
      // change after setup; the disk cache goes in a "pics" subdirectory of the directory from
      // getCacheDir.
      ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(appContext)
            .setBitmapMemoryCacheParamsSupplier(
                  new Supplier<MemoryCacheParams>() {
                     public MemoryCacheParams get() {
                        return bitmapCacheParams;
                     }
                  })
            .setMainDiskCacheConfig(
                  DiskCacheConfig.newBuilder(appContext)
                        .setBaseDirectoryPath(getCacheDir(appContext))
                        .setBaseDirectoryName("pics")
                        .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                        .build());
      // Fresco has to be initialized before its pipeline or views are used, so this belongs early
      // in application start-up.
      Fresco.initialize(appContext, configBuilder.build());
   }

   /**
    * Returns the base directory for the disk cache. It is computed once, and every later call
    * returns that directory whatever context is passed.
    */
   private static File getCacheDir(Context context) {
      // Once the field is set, callers return here without taking the lock.
      if (mCacheDir == null) {
         synchronized (FileCache.class) {
            if (mCacheDir == null) {
               // Double checked locking pattern:
               // the mCacheDir could have been initialized while this thread was waiting for the lock
               final boolean isDebug = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
               // On a debuggable build the external cache directory is used when it exists;
               // getExternalCacheDir returns null when external storage is unavailable, so that
               // case and every non-debuggable build fall back to the internal cache directory.
               File applicationDir = isDebug && context.getExternalCacheDir() != null
                     ? context.getExternalCacheDir()
                     : context.getCacheDir();
               mCacheDir = applicationDir;
            }
         }
      }
      return mCacheDir;
   }

   /**
    * Each call returns a new builder with every field at its default.
    */
   public static Builder builder() {
      return new Builder();
   }

   /**
    * Setters return this for chaining and check nothing. The view must be set before show(),
    * because view.post is called outside the try block and a null view throws there.
    */
   public static class Builder {
      /**
       * Image view where image will be placed.
       */
      private ImageView view = null;

      /**
       * Raw image URL.
       */
      private String rawUrl = null;

      /**
       * Default image resource identifier.
       * Will be used if {@link #rawUrl} is empty or {@code null}
       * Can be {@code null}
       */
      private Integer defaultImageResId = null;

      /**
       * Object what we are going to show.
       * Need only for logging
       */
      private String logSubject = null;

      /**
       * Still read by show(): when true, the logo also appears while the image is loading, not
       * only on error.
       */
      @Deprecated
      private boolean usePlaceholder = false;

      /**
       * Null means no transformation is added beyond the placeholder and error options.
       */
      private TransformationType transformationType = null;

      public Builder setView(ImageView view) {
         this.view = view;
         return this;
      }

      public Builder setRawUrl(String rawUrl) {
         this.rawUrl = rawUrl;
         return this;
      }

      public Builder setDefaultImageResId(Integer defaultImageResId) {
         this.defaultImageResId = defaultImageResId;
         return this;
      }

      public Builder setLogSubject(String logSubject) {
         this.logSubject = logSubject;
         return this;
      }

      public Builder setUsePlaceholder(boolean usePlaceholder) {
         this.usePlaceholder = usePlaceholder;
         return this;
      }

      public Builder setTransformationType(TransformationType transformationType) {
         this.transformationType = transformationType;
         return this;
      }

      /**
       * Posting to the view waits until it has been laid out, so getWidth() returns its measured
       * width; a width of 0 is still replaced by the screen width in prepareUrl. Any exception
       * inside the posted block, from URL encoding or from Glide, is logged with the raw URL and
       * log subject and not rethrown.
       */
      public void show() {
         view.post(() -> {
            try {
               final Uri uri = prepareUrl(rawUrl, view.getWidth());

               // A null URI means ApiUtil.prepareUrl produced empty text. With no default resource
               // the view is left as it was.
               if (uri == null) {
                  if (defaultImageResId != null) {
                     GlideApp.with(view)
                           .load(defaultImageResId)
                           .into(view);
                  }
               } else {
                  GlideRequests requests = GlideApp.with(view);
                  RequestOptions requestOptions;
                  // With the placeholder flag the logo is shown while loading and on failure;
                  // without it, only on failure.
                  if (usePlaceholder) {
                     requestOptions = new RequestOptions()
                           .placeholder(R.drawable.welcome_logo)
                           .error(R.drawable.welcome_logo);
                  } else {
                     requestOptions = new RequestOptions()
                           .error(R.drawable.welcome_logo);
                  }

                  // The memory cache is skipped, so each show() reloads from Glide's disk cache or
                  // the network. DiskCacheStrategy.ALL keeps both the downloaded data and the
                  // transformed result on disk.
                  RequestBuilder<Drawable> builder = requests.load(uri)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .apply(requestOptions);

                  // BLUR blurs with radius 50 and sampling 3, then centre-crops. POSTER fits the
                  // whole image inside the view. CENTER_CROP fills the view and trims the
                  // overflow. The switch covers every enum value, so transformation is never left
                  // null here.
                  if (transformationType != null) {
                     MultiTransformation transformation = null;
                     switch (transformationType) {
                        case BLUR:
                           transformation = new MultiTransformation<>(new BlurTransformation(50, 3), new CenterCrop());
                           break;
                        case POSTER:
                           transformation = new MultiTransformation<>(new FitCenter());
                           break;
                        case CENTER_CROP:
                           transformation = new MultiTransformation<>(new CenterCrop());
                           break;
                     }
                     // Applied on top of the earlier options, so the transform joins the
                     // placeholder and error settings instead of replacing them.
                     builder = builder.apply(new RequestOptions()
                           .transform(transformation)
                           .diskCacheStrategy(DiskCacheStrategy.ALL));
                  }
                  // The loaded image fades in over 200 ms.
                  builder
                        .transition(DrawableTransitionOptions.withCrossFade(200))
                        .into(view);
               }
            } catch (Exception e) {
               DPLog.wt(LogTags.IMAGE, "Cannot set image url [%s] for [%s]", rawUrl, logSubject);
               DPLog.wt(LogTags.IMAGE, e);
            }
         });
      }

      public enum TransformationType {
         BLUR,
         POSTER,
         CENTER_CROP
      }
   }

   /**
    * Prepares an image URL cropped to the given width, or to the screen width if none is given.
    *
    * @param rawUrl raw image URL
    * @param width  target width in pixels, may be {@code null}
    */
   public static Uri prepareUrl(String rawUrl, Integer width) throws UnsupportedEncodingException {
      // The argument is replaced by the ApiUtil result. Only non-empty text builds a URI; null or
      // empty text returns null.
      rawUrl = ApiUtil.prepareUrl(rawUrl);
      if (!TextUtils.isEmpty(rawUrl)) {
         // A null or non-positive width falls back to the screen width. For example, a view not
         // yet measured (width 0) on a 1080-pixel-wide screen gives 1080.
         int displayWidth = width != null && width > 0
               ? width
               : ScreenUtil.getScreenWidth(CyteroApplication.getInstance());
         // The raw URL is form-encoded as UTF-8 and becomes the last path segment, and Locale.US
         // keeps %d in ASCII digits on any device locale. For example, width 720 and "a b/c" give
         // a path ending in "/crop/720/undefined/a+b%2Fc".
         return Uri.parse(
               String.format(
                     Locale.US,
                     "https://assetsapi.media.example/images/crop/%d/undefined/%s",
                     displayWidth,
                     URLEncoder.encode(rawUrl, "utf-8")));
      }
      return null;
   }
}
