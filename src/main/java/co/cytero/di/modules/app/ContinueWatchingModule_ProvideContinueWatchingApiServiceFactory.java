/*
 * Creates the ContinueWatchingApiService from a Retrofit instance, the shared CommonPipelines and
 * a MicrositeProvider. Construction only stores the three providers. get() resolves them in that
 * order and hands them to ContinueWatchingModule.provideContinueWatchingApiService through the
 * static proxy, which throws instead of returning null.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.MicrositeProvider;
import co.cytero.core.data.continuewatching.ContinueWatchingApiService;
import co.cytero.core.data.network.CommonPipelines;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ContinueWatchingModule_ProvideContinueWatchingApiServiceFactory implements Factory<ContinueWatchingApiService> {
  /**
   * Retrofit is pulled only when get() runs, so constructing this factory does not trigger the
   * HTTP client setup behind that provider.
   */
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<CommonPipelines> pipelinesProvider;

  private final Provider<MicrositeProvider> micrositeProvider;

  public ContinueWatchingModule_ProvideContinueWatchingApiServiceFactory(
      Provider<Retrofit> retrofitProvider,
      Provider<CommonPipelines> pipelinesProvider,
      Provider<MicrositeProvider> micrositeProvider) {
    this.retrofitProvider = retrofitProvider;
    this.pipelinesProvider = pipelinesProvider;
    this.micrositeProvider = micrositeProvider;
  }

  @Override
  public ContinueWatchingApiService get() {
    // Each call resolves all three providers again and reruns the module method; this class keeps
    // no instance.
    return provideContinueWatchingApiService(retrofitProvider.get(), pipelinesProvider.get(), micrositeProvider.get());
  }

  public static ContinueWatchingModule_ProvideContinueWatchingApiServiceFactory create(
      Provider<Retrofit> retrofitProvider,
      Provider<CommonPipelines> pipelinesProvider,
      Provider<MicrositeProvider> micrositeProvider) {
    return new ContinueWatchingModule_ProvideContinueWatchingApiServiceFactory(retrofitProvider, pipelinesProvider, micrositeProvider);
  }

  /** Proxies {@link ContinueWatchingModule#provideContinueWatchingApiService(Retrofit, CommonPipelines, MicrositeProvider)}. */
  public static ContinueWatchingApiService provideContinueWatchingApiService(Retrofit retrofit, CommonPipelines pipelines, MicrositeProvider micrositeProvider) {
    // checkNotNullFromProvides converts a null service from the module method into a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(ContinueWatchingModule.provideContinueWatchingApiService(retrofit, pipelines, micrositeProvider));
  }
}
