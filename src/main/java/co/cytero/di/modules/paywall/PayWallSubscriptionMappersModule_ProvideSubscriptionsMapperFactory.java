/*
 * Supplies the list mapper the paywall's subscription API uses. get() resolves the single-item
 * mapper and passes it to PayWallSubscriptionMappersModule, which returns a mapper that applies it
 * to each element. The output list keeps the input's order and length, and an empty list maps to
 * an empty list.
 */
package co.cytero.di.modules.paywall;

import co.cytero.common.patterns.Mapper;
import co.cytero.core.api.model.Subscription;
import co.cytero.videoapp.paywall.expose.dependencies.network.entities.SubscriptionDto;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class PayWallSubscriptionMappersModule_ProvideSubscriptionsMapperFactory implements Factory<Mapper<List<Subscription>, List<SubscriptionDto>>> {
  /**
   * The single-item mapper; it decides each DTO's price from the plan type.
   */
  private final Provider<Mapper<Subscription, SubscriptionDto>> mapperProvider;

  public PayWallSubscriptionMappersModule_ProvideSubscriptionsMapperFactory(
      Provider<Mapper<Subscription, SubscriptionDto>> mapperProvider) {
    this.mapperProvider = mapperProvider;
  }

  @Override
  public Mapper<List<Subscription>, List<SubscriptionDto>> get() {
    // Resolves the item mapper on each call, so the list mapper wraps whatever instance the graph
    // hands out at that moment.
    return provideSubscriptionsMapper(mapperProvider.get());
  }

  public static PayWallSubscriptionMappersModule_ProvideSubscriptionsMapperFactory create(
      Provider<Mapper<Subscription, SubscriptionDto>> mapperProvider) {
    return new PayWallSubscriptionMappersModule_ProvideSubscriptionsMapperFactory(mapperProvider);
  }

  public static Mapper<List<Subscription>, List<SubscriptionDto>> provideSubscriptionsMapper(Mapper<Subscription, SubscriptionDto> mapper) {
    return Preconditions.checkNotNullFromProvides(PayWallSubscriptionMappersModule.provideSubscriptionsMapper(mapper));
  }
}
