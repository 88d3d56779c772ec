/*
 * Builds the DeviceIdProvider from a Context through PlatformModule. The Context is taken from its
 * provider every time get() runs, and the provider returned must not be null.
 */
package co.cytero.di.modules.app;

import android.content.Context;

import co.cytero.core.data.platform.DeviceIdProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlatformModule_ProvideDeviceIdProviderFactory implements Factory<DeviceIdProvider> {
  private final Provider<Context> contextProvider;

  public PlatformModule_ProvideDeviceIdProviderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * Resolves the Context lazily, here rather than at construction, and builds through
   * PlatformModule on each call.
   */
  @Override
  public DeviceIdProvider get() {
    return provideDeviceIdProvider(contextProvider.get());
  }

  public static PlatformModule_ProvideDeviceIdProviderFactory create(Provider<Context> contextProvider) {
    return new PlatformModule_ProvideDeviceIdProviderFactory(contextProvider);
  }

  /**
   * Static form taking the Context directly. A null from PlatformModule raises
   * NullPointerException.
   */
  public static DeviceIdProvider provideDeviceIdProvider(Context context) {
    return Preconditions.checkNotNullFromProvides(PlatformModule.provideDeviceIdProvider(context));
  }
}
