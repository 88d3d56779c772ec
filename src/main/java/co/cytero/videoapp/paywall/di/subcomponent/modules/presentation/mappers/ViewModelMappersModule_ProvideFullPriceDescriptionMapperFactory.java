/*
 * Supplies the full-price description Mapper for a PayWallSubscription by passing StringResources
 * from its provider to the matching ViewModelMappersModule method.
 */
package co.cytero.videoapp.paywall.di.subcomponent.modules.presentation.mappers;

import co.cytero.common.patterns.Mapper;
import co.cytero.common.platform.StringResources;
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscription;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelMappersModule_ProvideFullPriceDescriptionMapperFactory implements Factory<Mapper<PayWallSubscription, String>> {
  private final Provider<StringResources> stringResourcesProvider;

  public ViewModelMappersModule_ProvideFullPriceDescriptionMapperFactory(
      Provider<StringResources> stringResourcesProvider) {
    this.stringResourcesProvider = stringResourcesProvider;
  }

  @Override
  public Mapper<PayWallSubscription, String> get() {
    // Each call resolves the provider again and asks the module for a mapper, so no single
    // instance is shared through this class.
    return provideFullPriceDescriptionMapper(stringResourcesProvider.get());
  }

  public static ViewModelMappersModule_ProvideFullPriceDescriptionMapperFactory create(
      Provider<StringResources> stringResourcesProvider) {
    return new ViewModelMappersModule_ProvideFullPriceDescriptionMapperFactory(stringResourcesProvider);
  }

  public static Mapper<PayWallSubscription, String> provideFullPriceDescriptionMapper(
      StringResources stringResources) {
    // Can be called directly with ready StringResources. It throws a NullPointerException if the
    // module returns null.
    return Preconditions.checkNotNullFromProvides(ViewModelMappersModule.provideFullPriceDescriptionMapper(stringResources));
  }
}
