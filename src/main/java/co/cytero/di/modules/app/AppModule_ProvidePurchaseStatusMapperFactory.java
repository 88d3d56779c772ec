package co.cytero.di.modules.app;

import co.cytero.common.patterns.Mapper;
import co.cytero.common.platform.StringResources;
import co.cytero.common.presentation.models.PresentationPurchaseStatus;
import co.cytero.videoapp.services.purchase.PurchaseService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a Mapper from PurchaseService.PurchaseStatus to PresentationPurchaseStatus. It is built
 * by AppModule.providePurchaseStatusMapper from a StringResources instance.
 */
public final class AppModule_ProvidePurchaseStatusMapperFactory implements Factory<Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus>> {
  private final Provider<StringResources> stringResourcesProvider;

  public AppModule_ProvidePurchaseStatusMapperFactory(Provider<StringResources> stringResourcesProvider) {
    this.stringResourcesProvider = stringResourcesProvider;
  }

  /**
   * Each call resolves StringResources and asks the module for a mapper again. Nothing is cached
   * here.
   */
  @Override
  public Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus> get() {
    return providePurchaseStatusMapper(stringResourcesProvider.get());
  }

  public static AppModule_ProvidePurchaseStatusMapperFactory create(
      Provider<StringResources> stringResourcesProvider) {
    return new AppModule_ProvidePurchaseStatusMapperFactory(stringResourcesProvider);
  }

  /**
   * checkNotNullFromProvides raises an exception if the module method returns null.
   */
  public static Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus> providePurchaseStatusMapper(
      StringResources stringResources) {
    return Preconditions.checkNotNullFromProvides(AppModule.providePurchaseStatusMapper(stringResources));
  }
}
