/*
 * Builds CommonPipelines from the SchedulersSet by calling NetworkModule's provider method. The
 * schedulers come from their provider on each get(), and a null result is refused.
 */
package co.cytero.di.modules.app;

import co.cytero.common.schedulers.SchedulersSet;
import co.cytero.core.data.network.CommonPipelines;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideCommonPipelinesFactory implements Factory<CommonPipelines> {
  private final Provider<SchedulersSet> schedulersProvider;

  public NetworkModule_ProvideCommonPipelinesFactory(Provider<SchedulersSet> schedulersProvider) {
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public CommonPipelines get() {
    return provideCommonPipelines(schedulersProvider.get());
  }

  public static NetworkModule_ProvideCommonPipelinesFactory create(Provider<SchedulersSet> schedulersProvider) {
    return new NetworkModule_ProvideCommonPipelinesFactory(schedulersProvider);
  }

  public static CommonPipelines provideCommonPipelines(SchedulersSet schedulers) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.provideCommonPipelines(schedulers));
  }
}
