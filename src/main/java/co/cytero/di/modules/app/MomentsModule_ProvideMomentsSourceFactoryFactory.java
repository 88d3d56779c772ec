/*
 * Supplies a MomentsSource.Factory built from a MomentsApiService, resolving that service only
 * when get() runs and passing it to MomentsModule.provideMomentsSourceFactory through the static
 * proxy.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.moments.MomentsSource;
import co.cytero.core.data.network.service.MomentsApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MomentsModule_ProvideMomentsSourceFactoryFactory implements Factory<MomentsSource.Factory> {
  private final Provider<MomentsApiService> apiServiceProvider;

  public MomentsModule_ProvideMomentsSourceFactoryFactory(
      Provider<MomentsApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public MomentsSource.Factory get() {
    // Every call resolves the API service again and calls the module method again; this class
    // holds no instance between calls.
    return provideMomentsSourceFactory(apiServiceProvider.get());
  }

  public static MomentsModule_ProvideMomentsSourceFactoryFactory create(
      Provider<MomentsApiService> apiServiceProvider) {
    return new MomentsModule_ProvideMomentsSourceFactoryFactory(apiServiceProvider);
  }

  /** Proxies {@link MomentsModule#provideMomentsSourceFactory(MomentsApiService)}. */
  public static MomentsSource.Factory provideMomentsSourceFactory(MomentsApiService apiService) {
    // Throws a NullPointerException if the module method returns null instead of a
    // MomentsSource.Factory.
    return Preconditions.checkNotNullFromProvides(MomentsModule.provideMomentsSourceFactory(apiService));
  }
}
