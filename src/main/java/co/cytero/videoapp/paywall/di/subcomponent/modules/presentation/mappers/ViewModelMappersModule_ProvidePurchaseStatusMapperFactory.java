/*
 * Supplies the Mapper that converts PurchaseService.PurchaseStatus into
 * PresentationPurchaseStatus. It resolves StringResources and delegates to
 * ViewModelMappersModule.providePurchaseStatusMapper.
 */
package co.cytero.videoapp.paywall.di.subcomponent.modules.presentation.mappers;

import co.cytero.common.patterns.Mapper;
import co.cytero.common.platform.StringResources;
import co.cytero.common.presentation.models.PresentationPurchaseStatus;
import co.cytero.videoapp.services.purchase.PurchaseService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelMappersModule_ProvidePurchaseStatusMapperFactory implements Factory<Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus>> {
  private final Provider<StringResources> stringResourcesProvider;

  public ViewModelMappersModule_ProvidePurchaseStatusMapperFactory(
      Provider<StringResources> stringResourcesProvider) {
    this.stringResourcesProvider = stringResourcesProvider;
  }

  @Override
  public Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus> get() {
    // get() resolves the provider and builds a mapper on each call; any sharing depends on the
    // provider or the scope around this factory.
    return providePurchaseStatusMapper(stringResourcesProvider.get());
  }

  public static ViewModelMappersModule_ProvidePurchaseStatusMapperFactory create(
      Provider<StringResources> stringResourcesProvider) {
    return new ViewModelMappersModule_ProvidePurchaseStatusMapperFactory(stringResourcesProvider);
  }

  public static Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus> providePurchaseStatusMapper(
      StringResources stringResources) {
    // Passes the given StringResources to the module and throws a NullPointerException if the
    // module returns null.
    return Preconditions.checkNotNullFromProvides(ViewModelMappersModule.providePurchaseStatusMapper(stringResources));
  }
}
