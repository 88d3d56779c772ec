/*
 * Supplies the subscription-to-buy-title Mapper by taking StringResources from its provider and
 * passing it to ViewModelMappersModule.provideBuyTitleMapper.
 */
package co.cytero.videoapp.paywall.di.subcomponent.modules.presentation.mappers;

import co.cytero.common.patterns.Mapper;
import co.cytero.common.platform.StringResources;
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscription;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelMappersModule_ProvideBuyTitleMapperFactory implements Factory<Mapper<PayWallSubscription, String>> {
  private final Provider<StringResources> stringResourcesProvider;

  public ViewModelMappersModule_ProvideBuyTitleMapperFactory(
      Provider<StringResources> stringResourcesProvider) {
    this.stringResourcesProvider = stringResourcesProvider;
  }

  @Override
  public Mapper<PayWallSubscription, String> get() {
    // The provider is asked again on each call and the module method runs each time; this class
    // caches nothing.
    return provideBuyTitleMapper(stringResourcesProvider.get());
  }

  public static ViewModelMappersModule_ProvideBuyTitleMapperFactory create(
      Provider<StringResources> stringResourcesProvider) {
    return new ViewModelMappersModule_ProvideBuyTitleMapperFactory(stringResourcesProvider);
  }

  public static Mapper<PayWallSubscription, String> provideBuyTitleMapper(
      StringResources stringResources) {
    // A null mapper from the module ends in a NullPointerException here, so it is never handed
    // out.
    return Preconditions.checkNotNullFromProvides(ViewModelMappersModule.provideBuyTitleMapper(stringResources));
  }
}
