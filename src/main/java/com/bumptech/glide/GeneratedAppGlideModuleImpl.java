/*
 * Glide's entry module picks one AppGlideModule from the Application's type and passes options,
 * component registration and the manifest setting on to it. The OkHttp integration is registered
 * first. It also tells the request-manager factory which GlideRequests class to build, so GlideApp
 * casts get the matching type.
 */
package com.bumptech.glide;

import android.content.Context;
import android.util.Log;
import androidx.annotation.NonNull;
import co.cytero.core.BaseCyteroApplication;
import co.cytero.videoapp.util.CyteroGlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule;
import com.bumptech.glide.module.AppGlideModule;
import java.util.Collections;
import java.util.Set;
import tv.perception.android.ForaGlideModule;

@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final AppGlideModule appGlideModule;

  public GeneratedAppGlideModuleImpl(Context context) {
    // One build holds both apps, each with its AppGlideModule: the video app's Application is a
    // BaseCyteroApplication.
    appGlideModule = context instanceof BaseCyteroApplication ? new CyteroGlideModule() : new ForaGlideModule();
    // The discovery lines are logged only when the Glide tag is loggable at debug level.
    if (Log.isLoggable("Glide", Log.DEBUG)) {
      Log.d("Glide", "Discovered AppGlideModule from annotation: " + appGlideModule.getClass().getName());
      Log.d("Glide", "Discovered LibraryGlideModule from annotation: com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule");
    }
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide,
      @NonNull Registry registry) {
    // The app module runs after the OkHttp module, so it can replace what that module registered.
    new OkHttpLibraryGlideModule().registerComponents(context, glide, registry);
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    // Manifest parsing is on or off according to whichever app module was chosen.
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  @NonNull
  public Set<Class<?>> getExcludedModuleClasses() {
    // An empty set means no library module is left out.
    return Collections.emptySet();
  }

  @Override
  @NonNull
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    // True only for CyteroGlideModule, which makes the factory build the video app's
    // GlideRequests.
    return new GeneratedRequestManagerFactory(appGlideModule instanceof CyteroGlideModule);
  }
}
