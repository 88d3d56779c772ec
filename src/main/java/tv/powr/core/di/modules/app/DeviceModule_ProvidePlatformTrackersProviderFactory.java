/*
 * Supplies a PlatformTrackersProvider by taking a Context from its stored provider and passing it
 * to DeviceModule's provider method, which must not return null.
 */
package tv.powr.core.di.modules.app;

import android.content.Context;

import co.cytero.core.analytics.PlatformTrackersProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceModule_ProvidePlatformTrackersProviderFactory implements Factory<PlatformTrackersProvider> {
  private final Provider<Context> contextProvider;

  public DeviceModule_ProvidePlatformTrackersProviderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PlatformTrackersProvider get() {
    // The context is fetched anew on each get() call, and nothing is cached in this factory.
    return providePlatformTrackersProvider(contextProvider.get());
  }

  public static DeviceModule_ProvidePlatformTrackersProviderFactory create(
      Provider<Context> contextProvider) {
    return new DeviceModule_ProvidePlatformTrackersProviderFactory(contextProvider);
  }

  public static PlatformTrackersProvider providePlatformTrackersProvider(Context context) {
    // A null return from the module method raises a NullPointerException here instead of being
    // handed to callers.
    return Preconditions.checkNotNullFromProvides(DeviceModule.providePlatformTrackersProvider(context));
  }
}
