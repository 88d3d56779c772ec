/*
 * Wires the paywall screen. The builder takes the external PayWallDependencies, and the component
 * hands out subcomponent builders. Each subcomponent injects a PayWallFragment with a
 * PayWallViewModel.Factory assembled from the data, domain and mapper module methods. Every value
 * taken from PayWallDependencies is null-checked where it is used, so a missing service fails
 * during injection rather than in build. Subcomponents read payWallDependencies from their
 * enclosing component and share nothing else with it.
 */
package co.cytero.videoapp.paywall.di;

import co.cytero.common.patterns.Mapper;
import co.cytero.videoapp.paywall.di.subcomponent.PayWallSubcomponent;
import co.cytero.videoapp.paywall.di.subcomponent.modules.data.repository.PayWallSubscriptionRepositoryModule_ProvideSubscriptionRepositoryFactory;
import co.cytero.videoapp.paywall.di.subcomponent.modules.data.repository.PayWallVideoRepositoryModule_ProvideVideoRepositoryFactory;
import co.cytero.videoapp.paywall.di.subcomponent.modules.domain.model.PayWallInteractorModule_ProvideInteractorFactory;
import co.cytero.videoapp.paywall.di.subcomponent.modules.domain.services.PayWallServicesModule_ProvidePerksServiceFactory;
import co.cytero.videoapp.paywall.di.subcomponent.modules.presentation.mappers.ViewModelMappersModule_ProvideBuyTitleMapperFactory;
import co.cytero.videoapp.paywall.di.subcomponent.modules.presentation.mappers.ViewModelMappersModule_ProvideFullPriceDescriptionMapperFactory;
import co.cytero.videoapp.paywall.di.subcomponent.modules.presentation.mappers.ViewModelMappersModule_ProvidePayWallViewDataMapperFactory;
import co.cytero.videoapp.paywall.di.subcomponent.modules.presentation.mappers.ViewModelMappersModule_ProvidePerkStatusMapperFactory;
import co.cytero.videoapp.paywall.di.subcomponent.modules.presentation.mappers.ViewModelMappersModule_ProvidePriceDescriptionMapperFactory;
import co.cytero.videoapp.paywall.di.subcomponent.modules.presentation.mappers.ViewModelMappersModule_ProvidePurchaseStatusMapperFactory;
import co.cytero.videoapp.paywall.di.subcomponent.modules.presentation.mappers.ViewModelMappersModule_ProvideTrialPriceDescriptionMapperFactory;
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscription;
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscriptionInfo;
import co.cytero.videoapp.paywall.domain.interactor.PayWallInteractor;
import co.cytero.videoapp.paywall.domain.repositories.PayWallSubscriptionRepository;
import co.cytero.videoapp.paywall.expose.dependencies.di.PayWallDependencies;
import co.cytero.videoapp.paywall.presentation.entities.PayWallViewData;
import co.cytero.videoapp.paywall.presentation.ui.fragment.PayWallFragment;
import co.cytero.videoapp.paywall.presentation.ui.fragment.PayWallFragment_MembersInjector;
import co.cytero.videoapp.paywall.presentation.viewmodel.PayWallViewModel;

import dagger.internal.Preconditions;

/**
 * Holds only the external dependencies and caches nothing, so every injection builds a fresh
 * object graph.
 */
public final class DaggerPayWallComponent implements PayWallComponent {
  /**
   * Set once from the builder; every outside service the subcomponents use is read through it.
   */
  private final PayWallDependencies payWallDependencies;

  private DaggerPayWallComponent(Builder builder) {
    this.payWallDependencies = builder.payWallDependencies;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public PayWallSubcomponent.Builder payWallSubcomponentBuilder() {
    return new PayWallSubcomponentBuilder();
  }

  public static final class Builder {
    private PayWallDependencies payWallDependencies;

    private Builder() {
    }

    public Builder payWallDependencies(PayWallDependencies payWallDependencies) {
      // Null is rejected when passed in, so build only has to catch a setter that was never
      // called.
      this.payWallDependencies = Preconditions.checkNotNull(payWallDependencies);
      return this;
    }

    public PayWallComponent build() {
      // Fails when payWallDependencies was never set, naming the missing class in the error.
      Preconditions.checkBuilderRequirement(payWallDependencies, PayWallDependencies.class);
      return new DaggerPayWallComponent(this);
    }
  }

  /**
   * An inner class, so each built subcomponent can reach the outer payWallDependencies; it takes
   * no inputs of its own.
   */
  private final class PayWallSubcomponentBuilder implements PayWallSubcomponent.Builder {
    @Override
    public PayWallSubcomponent build() {
      return new PayWallSubcomponentImpl();
    }
  }

  private final class PayWallSubcomponentImpl implements PayWallSubcomponent {
    private PayWallSubcomponentImpl() {
    }

    /**
     * This is called twice per interactor, once for the interactor itself and once for the perks
     * service, so the two get separate repository instances.
     */
    private PayWallSubscriptionRepository payWallSubscriptionRepository() {
      return PayWallSubscriptionRepositoryModule_ProvideSubscriptionRepositoryFactory.provideSubscriptionRepository(Preconditions.checkNotNullFromComponent(payWallDependencies.provideSubscriptionApi()));
    }

    private PayWallInteractor payWallInteractor() {
      // provideFunnelService is fetched twice: once as the perks service's funnel provider and
      // once for the interactor. Whether both calls return the same object is up to
      // PayWallDependencies.
      return PayWallInteractorModule_ProvideInteractorFactory.provideInteractor(payWallSubscriptionRepository(), PayWallVideoRepositoryModule_ProvideVideoRepositoryFactory.provideVideoRepository(), PayWallServicesModule_ProvidePerksServiceFactory.providePerksService(payWallSubscriptionRepository(), Preconditions.checkNotNullFromComponent(payWallDependencies.provideFunnelService())), Preconditions.checkNotNullFromComponent(payWallDependencies.provideIPurchaseService()), Preconditions.checkNotNullFromComponent(payWallDependencies.provideFunnelService()), Preconditions.checkNotNullFromComponent(payWallDependencies.provideUserSessionService()));
    }

    private Mapper<PayWallSubscription, String> namedMapperOfPayWallSubscriptionAndString() {
      // The price description mapper is composed of a trial price mapper and a full price mapper,
      // each given the string resources.
      return ViewModelMappersModule_ProvidePriceDescriptionMapperFactory.providePriceDescriptionMapper(ViewModelMappersModule_ProvideTrialPriceDescriptionMapperFactory.provideTrialPriceDescriptionMapper(Preconditions.checkNotNullFromComponent(payWallDependencies.provideStringResources())), ViewModelMappersModule_ProvideFullPriceDescriptionMapperFactory.provideFullPriceDescriptionMapper(Preconditions.checkNotNullFromComponent(payWallDependencies.provideStringResources())));
    }

    private Mapper<PayWallSubscriptionInfo, PayWallViewData> mapperOfPayWallSubscriptionInfoAndPayWallViewData() {
      // Combines the price description mapper, a buy title mapper and a perk status mapper;
      // provideStringResources is asked again for each mapper that needs it.
      return ViewModelMappersModule_ProvidePayWallViewDataMapperFactory.providePayWallViewDataMapper(namedMapperOfPayWallSubscriptionAndString(), ViewModelMappersModule_ProvideBuyTitleMapperFactory.provideBuyTitleMapper(Preconditions.checkNotNullFromComponent(payWallDependencies.provideStringResources())), ViewModelMappersModule_ProvidePerkStatusMapperFactory.providePerkStatusMapper(Preconditions.checkNotNullFromComponent(payWallDependencies.provideStringResources())));
    }

    private PayWallViewModel.Factory factory() {
      // The view model factory gets the interactor, the view data mapper, a purchase status mapper
      // and the schedulers set; nothing is scoped, so a second call builds all of them anew.
      return new PayWallViewModel.Factory(payWallInteractor(), mapperOfPayWallSubscriptionInfoAndPayWallViewData(), ViewModelMappersModule_ProvidePurchaseStatusMapperFactory.providePurchaseStatusMapper(Preconditions.checkNotNullFromComponent(payWallDependencies.provideStringResources())), Preconditions.checkNotNullFromComponent(payWallDependencies.provideSchedulersSet()));
    }

    @Override
    public void inject(PayWallFragment fragment) {
      injectPayWallFragment(fragment);
    }

    private PayWallFragment injectPayWallFragment(PayWallFragment instance) {
      // The fragment's view model factory field stays unset until this injection runs.
      PayWallFragment_MembersInjector.injectViewModelFactory(instance, factory());
      return instance;
    }
  }
}
