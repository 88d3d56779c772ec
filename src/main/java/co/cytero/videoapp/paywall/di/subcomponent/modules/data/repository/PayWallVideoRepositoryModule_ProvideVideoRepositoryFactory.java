/*
 * Produces the video repository by calling the module, which needs no inputs, and rejecting a null
 * result. Since the factory holds no state, create returns one shared instance.
 */
package co.cytero.videoapp.paywall.di.subcomponent.modules.data.repository;

import co.cytero.videoapp.paywall.domain.repositories.PayWallVideoRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PayWallVideoRepositoryModule_ProvideVideoRepositoryFactory implements Factory<PayWallVideoRepository> {
  @Override
  public PayWallVideoRepository get() {
    return provideVideoRepository();
  }

  public static PayWallVideoRepositoryModule_ProvideVideoRepositoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PayWallVideoRepository provideVideoRepository() {
    return Preconditions.checkNotNullFromProvides(PayWallVideoRepositoryModule.provideVideoRepository());
  }

  /**
   * This holder class is only loaded on the first create call, so the instance is made then, and
   * class loading keeps it single.
   */
  private static final class InstanceHolder {
    private static final PayWallVideoRepositoryModule_ProvideVideoRepositoryFactory INSTANCE = new PayWallVideoRepositoryModule_ProvideVideoRepositoryFactory();
  }
}
