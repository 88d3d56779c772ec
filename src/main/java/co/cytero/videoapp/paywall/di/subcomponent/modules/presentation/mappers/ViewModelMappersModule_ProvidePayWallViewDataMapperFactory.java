/*
 * Builds the mapper from PayWallSubscriptionInfo to PayWallViewData out of three smaller mappers.
 * Two map a subscription to a string, for the price description and the buy title. The third maps
 * a list of perks to a list of perk statuses. get pulls all three from their providers on every
 * call; the static method takes them directly and passes them to the module in the same order.
 */
package co.cytero.videoapp.paywall.di.subcomponent.modules.presentation.mappers;

import co.cytero.common.patterns.Mapper;
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscription;
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscriptionInfo;
import co.cytero.videoapp.paywall.domain.entities.Perk;
import co.cytero.videoapp.paywall.presentation.entities.PayWallViewData;
import co.cytero.videoapp.paywall.presentation.entities.PerkStatus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class ViewModelMappersModule_ProvidePayWallViewDataMapperFactory implements Factory<Mapper<PayWallSubscriptionInfo, PayWallViewData>> {
  /**
   * This provider and buyTitleMapperProvider have the same type, so only their order in the
   * constructor and the calls keeps them apart; swapping them would still compile.
   */
  private final Provider<Mapper<PayWallSubscription, String>> priceDescriptionMapperProvider;

  private final Provider<Mapper<PayWallSubscription, String>> buyTitleMapperProvider;

  private final Provider<Mapper<List<Perk>, List<PerkStatus>>> perkStatusMapperProvider;

  public ViewModelMappersModule_ProvidePayWallViewDataMapperFactory(
      Provider<Mapper<PayWallSubscription, String>> priceDescriptionMapperProvider,
      Provider<Mapper<PayWallSubscription, String>> buyTitleMapperProvider,
      Provider<Mapper<List<Perk>, List<PerkStatus>>> perkStatusMapperProvider) {
    this.priceDescriptionMapperProvider = priceDescriptionMapperProvider;
    this.buyTitleMapperProvider = buyTitleMapperProvider;
    this.perkStatusMapperProvider = perkStatusMapperProvider;
  }

  @Override
  public Mapper<PayWallSubscriptionInfo, PayWallViewData> get() {
    // Every call asks each provider anew and builds a new combined mapper.
    return providePayWallViewDataMapper(priceDescriptionMapperProvider.get(), buyTitleMapperProvider.get(), perkStatusMapperProvider.get());
  }

  public static ViewModelMappersModule_ProvidePayWallViewDataMapperFactory create(
      Provider<Mapper<PayWallSubscription, String>> priceDescriptionMapperProvider,
      Provider<Mapper<PayWallSubscription, String>> buyTitleMapperProvider,
      Provider<Mapper<List<Perk>, List<PerkStatus>>> perkStatusMapperProvider) {
    return new ViewModelMappersModule_ProvidePayWallViewDataMapperFactory(priceDescriptionMapperProvider, buyTitleMapperProvider, perkStatusMapperProvider);
  }

  public static Mapper<PayWallSubscriptionInfo, PayWallViewData> providePayWallViewDataMapper(
      Mapper<PayWallSubscription, String> priceDescriptionMapper,
      Mapper<PayWallSubscription, String> buyTitleMapper,
      Mapper<List<Perk>, List<PerkStatus>> perkStatusMapper) {
    // A null mapper from the module fails here instead of reaching the view model.
    return Preconditions.checkNotNullFromProvides(ViewModelMappersModule.providePayWallViewDataMapper(priceDescriptionMapper, buyTitleMapper, perkStatusMapper));
  }
}
