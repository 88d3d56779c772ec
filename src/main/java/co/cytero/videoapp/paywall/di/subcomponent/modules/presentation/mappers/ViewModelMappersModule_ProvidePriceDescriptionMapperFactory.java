/*
 * Supplies the price-description mapper to the Dagger graph. Each get() pulls a trial mapper and a
 * full-price mapper from their providers and passes both to
 * ViewModelMappersModule.providePriceDescriptionMapper through the static
 * providePriceDescriptionMapper. The static create only stores the two providers, so nothing is
 * resolved until get() runs.
 */
package co.cytero.videoapp.paywall.di.subcomponent.modules.presentation.mappers;

import co.cytero.common.patterns.Mapper;
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscription;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelMappersModule_ProvidePriceDescriptionMapperFactory implements Factory<Mapper<PayWallSubscription, String>> {
  private final Provider<Mapper<PayWallSubscription, String>> trialPriceMapperProvider;

  private final Provider<Mapper<PayWallSubscription, String>> fullPriceMapperProvider;

  public ViewModelMappersModule_ProvidePriceDescriptionMapperFactory(
      Provider<Mapper<PayWallSubscription, String>> trialPriceMapperProvider,
      Provider<Mapper<PayWallSubscription, String>> fullPriceMapperProvider) {
    this.trialPriceMapperProvider = trialPriceMapperProvider;
    this.fullPriceMapperProvider = fullPriceMapperProvider;
  }

  @Override
  public Mapper<PayWallSubscription, String> get() {
    // Nothing is cached here. Every get() asks both providers again and calls the module method
    // again, unless the providers themselves scope what they return.
    return providePriceDescriptionMapper(trialPriceMapperProvider.get(), fullPriceMapperProvider.get());
  }

  public static ViewModelMappersModule_ProvidePriceDescriptionMapperFactory create(
      Provider<Mapper<PayWallSubscription, String>> trialPriceMapperProvider,
      Provider<Mapper<PayWallSubscription, String>> fullPriceMapperProvider) {
    return new ViewModelMappersModule_ProvidePriceDescriptionMapperFactory(trialPriceMapperProvider, fullPriceMapperProvider);
  }

  public static Mapper<PayWallSubscription, String> providePriceDescriptionMapper(
      Mapper<PayWallSubscription, String> trialPriceMapper,
      Mapper<PayWallSubscription, String> fullPriceMapper) {
    // A null from the module method fails at this point with a NullPointerException rather than
    // reaching the view-model layer.
    return Preconditions.checkNotNullFromProvides(ViewModelMappersModule.providePriceDescriptionMapper(trialPriceMapper, fullPriceMapper));
  }
}
