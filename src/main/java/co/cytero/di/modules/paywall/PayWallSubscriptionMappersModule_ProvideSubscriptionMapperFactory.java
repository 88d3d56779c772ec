/*
 * Supplies the mapper from one app Subscription to the paywall's SubscriptionDto. For an annual
 * plan the DTO's price is annualPrice; for any other plan it is price. The mapper has no
 * dependencies, so create() returns one shared factory, while get() asks the module for a new
 * mapper each time.
 */
package co.cytero.di.modules.paywall;

import co.cytero.common.patterns.Mapper;
import co.cytero.core.api.model.Subscription;
import co.cytero.videoapp.paywall.expose.dependencies.network.entities.SubscriptionDto;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PayWallSubscriptionMappersModule_ProvideSubscriptionMapperFactory implements Factory<Mapper<Subscription, SubscriptionDto>> {
  @Override
  public Mapper<Subscription, SubscriptionDto> get() {
    return provideSubscriptionMapper();
  }

  public static PayWallSubscriptionMappersModule_ProvideSubscriptionMapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Mapper<Subscription, SubscriptionDto> provideSubscriptionMapper() {
    return Preconditions.checkNotNullFromProvides(PayWallSubscriptionMappersModule.provideSubscriptionMapper());
  }

  /**
   * The JVM builds this lazily and thread-safely on the first call to create().
   */
  private static final class InstanceHolder {
    private static final PayWallSubscriptionMappersModule_ProvideSubscriptionMapperFactory INSTANCE = new PayWallSubscriptionMappersModule_ProvideSubscriptionMapperFactory();
  }
}
