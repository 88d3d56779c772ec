/*
 * Supplies the trial-price description Mapper for a PayWallSubscription. It resolves
 * StringResources from its provider and passes it to
 * ViewModelMappersModule.provideTrialPriceDescriptionMapper.
 */
package co.cytero.videoapp.paywall.di.subcomponent.modules.presentation.mappers;

import co.cytero.common.patterns.Mapper;
import co.cytero.common.platform.StringResources;
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscription;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelMappersModule_ProvideTrialPriceDescriptionMapperFactory implements Factory<Mapper<PayWallSubscription, String>> {
  private final Provider<StringResources> stringResourcesProvider;

  public ViewModelMappersModule_ProvideTrialPriceDescriptionMapperFactory(
      Provider<StringResources> stringResourcesProvider) {
    this.stringResourcesProvider = stringResourcesProvider;
  }

  @Override
  public Mapper<PayWallSubscription, String> get() {
    // Runs the static method below with a freshly resolved StringResources, so the module is asked
    // again on every call.
    return provideTrialPriceDescriptionMapper(stringResourcesProvider.get());
  }

  public static ViewModelMappersModule_ProvideTrialPriceDescriptionMapperFactory create(
      Provider<StringResources> stringResourcesProvider) {
    return new ViewModelMappersModule_ProvideTrialPriceDescriptionMapperFactory(stringResourcesProvider);
  }

  public static Mapper<PayWallSubscription, String> provideTrialPriceDescriptionMapper(
      StringResources stringResources) {
    // A null from the module makes checkNotNullFromProvides throw a NullPointerException instead
    // of returning a missing mapper.
    return Preconditions.checkNotNullFromProvides(ViewModelMappersModule.provideTrialPriceDescriptionMapper(stringResources));
  }
}
