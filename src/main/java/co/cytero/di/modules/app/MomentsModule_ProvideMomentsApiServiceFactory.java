/*
 * Creates the MomentsApiService by combining a MomentsApi with the shared CommonPipelines. Both
 * are resolved only when get() runs and are passed to MomentsModule.provideMomentsApiService
 * through the static proxy, which rejects a null result.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.network.CommonPipelines;
import co.cytero.core.data.network.api.MomentsApi;
import co.cytero.core.data.network.service.MomentsApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MomentsModule_ProvideMomentsApiServiceFactory implements Factory<MomentsApiService> {
  private final Provider<MomentsApi> apiProvider;

  private final Provider<CommonPipelines> pipelinesProvider;

  public MomentsModule_ProvideMomentsApiServiceFactory(
      Provider<MomentsApi> apiProvider,
      Provider<CommonPipelines> pipelinesProvider) {
    this.apiProvider = apiProvider;
    this.pipelinesProvider = pipelinesProvider;
  }

  @Override
  public MomentsApiService get() {
    // The API is resolved before the pipelines, and each call repeats both lookups and the module
    // method call.
    return provideMomentsApiService(apiProvider.get(), pipelinesProvider.get());
  }

  public static MomentsModule_ProvideMomentsApiServiceFactory create(
      Provider<MomentsApi> apiProvider,
      Provider<CommonPipelines> pipelinesProvider) {
    return new MomentsModule_ProvideMomentsApiServiceFactory(apiProvider, pipelinesProvider);
  }

  /** Proxies {@link MomentsModule#provideMomentsApiService(MomentsApi, CommonPipelines)}. */
  public static MomentsApiService provideMomentsApiService(MomentsApi api, CommonPipelines pipelines) {
    // A null service from the module method is turned into a NullPointerException rather than
    // returned.
    return Preconditions.checkNotNullFromProvides(MomentsModule.provideMomentsApiService(api, pipelines));
  }
}
