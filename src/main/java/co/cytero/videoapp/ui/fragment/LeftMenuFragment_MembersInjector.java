/*
 * Fills eight dependency fields of a LeftMenuFragment from Dagger providers that are stored when
 * the injector is built. The constructor and create only keep the providers, and nothing is
 * resolved until injectMembers runs. That method calls get() on each provider in a fixed order and
 * passes each result to a matching static setter, which writes straight into the fragment's field.
 * Because those fields are assigned from outside the fragment's class, they must not be private or
 * this code will not compile.
 */
package co.cytero.videoapp.ui.fragment;

import co.cytero.common.data.subscription.ISubscriptionRepository;
import co.cytero.core.billing.BillingConfigurationProvider;
import co.cytero.core.data.ConsumerProvider;
import co.cytero.videoapp.domain.auth.AuthInteractorPhone;
import co.cytero.videoapp.remote.config.IRemoteConfig;
import co.cytero.videoapp.util.ApplicationSettings;

import com.powr.common.ads.AdsPrivacyService;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.powr.privacy.ketch.domain.KetchProvider;

public final class LeftMenuFragment_MembersInjector implements MembersInjector<LeftMenuFragment> {
  /**
   * Providers are kept unresolved, so every injectMembers call asks them again; whether that
   * returns a shared object or a fresh one is decided by each provider's own scope, not here.
   */
  private final Provider<AuthInteractorPhone> interactorProvider;

  private final Provider<ISubscriptionRepository> subscriptionRepositoryProvider;

  private final Provider<BillingConfigurationProvider> billingConfigurationProvider;

  private final Provider<IRemoteConfig> remoteConfigProvider;

  private final Provider<ConsumerProvider> consumerProvider;

  private final Provider<KetchProvider> ketchProvider;

  private final Provider<AdsPrivacyService> adsPrivacyServiceProvider;

  private final Provider<ApplicationSettings> appSettingsProvider;

  /**
   * Each parameter has its own distinct type, so passing two providers in the wrong order fails to
   * compile rather than silently mixing up the fields.
   */
  public LeftMenuFragment_MembersInjector(
      Provider<AuthInteractorPhone> interactorProvider,
      Provider<ISubscriptionRepository> subscriptionRepositoryProvider,
      Provider<BillingConfigurationProvider> billingConfigurationProvider,
      Provider<IRemoteConfig> remoteConfigProvider,
      Provider<ConsumerProvider> consumerProvider,
      Provider<KetchProvider> ketchProvider,
      Provider<AdsPrivacyService> adsPrivacyServiceProvider,
      Provider<ApplicationSettings> appSettingsProvider) {
    this.interactorProvider = interactorProvider;
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
    this.billingConfigurationProvider = billingConfigurationProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.consumerProvider = consumerProvider;
    this.ketchProvider = ketchProvider;
    this.adsPrivacyServiceProvider = adsPrivacyServiceProvider;
    this.appSettingsProvider = appSettingsProvider;
  }

  /**
   * Static entry point that forwards the same eight providers, in the same order, to the
   * constructor and returns the injector behind the MembersInjector interface.
   */
  public static MembersInjector<LeftMenuFragment> create(
      Provider<AuthInteractorPhone> interactorProvider,
      Provider<ISubscriptionRepository> subscriptionRepositoryProvider,
      Provider<BillingConfigurationProvider> billingConfigurationProvider,
      Provider<IRemoteConfig> remoteConfigProvider,
      Provider<ConsumerProvider> consumerProvider,
      Provider<KetchProvider> ketchProvider,
      Provider<AdsPrivacyService> adsPrivacyServiceProvider,
      Provider<ApplicationSettings> appSettingsProvider) {
    return new LeftMenuFragment_MembersInjector(interactorProvider, subscriptionRepositoryProvider, billingConfigurationProvider, remoteConfigProvider, consumerProvider, ketchProvider, adsPrivacyServiceProvider, appSettingsProvider);
  }

  @Override
  public void injectMembers(LeftMenuFragment instance) {
    // Dependencies are fetched and assigned one at a time, top to bottom; if any get() throws, the
    // fields after it stay unset and the fragment is left partly injected.
    injectInteractor(instance, interactorProvider.get());
    injectSubscriptionRepository(instance, subscriptionRepositoryProvider.get());
    injectBillingConfigurationProvider(instance, billingConfigurationProvider.get());
    injectRemoteConfig(instance, remoteConfigProvider.get());
    injectConsumerProvider(instance, consumerProvider.get());
    injectKetchProvider(instance, ketchProvider.get());
    injectAdsPrivacyService(instance, adsPrivacyServiceProvider.get());
    injectAppSettings(instance, appSettingsProvider.get());
  }

  /**
   * Each static setter assigns its argument without a null check, so a caller that already holds a
   * value can set one field alone, and passing null simply leaves that field null.
   */
  public static void injectInteractor(LeftMenuFragment instance,
      AuthInteractorPhone interactor) {
    instance.interactor = interactor;
  }

  public static void injectSubscriptionRepository(LeftMenuFragment instance,
      ISubscriptionRepository subscriptionRepository) {
    instance.subscriptionRepository = subscriptionRepository;
  }

  public static void injectBillingConfigurationProvider(LeftMenuFragment instance,
      BillingConfigurationProvider billingConfigurationProvider) {
    instance.billingConfigurationProvider = billingConfigurationProvider;
  }

  public static void injectRemoteConfig(LeftMenuFragment instance, IRemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }

  public static void injectConsumerProvider(LeftMenuFragment instance,
      ConsumerProvider consumerProvider) {
    instance.consumerProvider = consumerProvider;
  }

  public static void injectKetchProvider(LeftMenuFragment instance, KetchProvider ketchProvider) {
    instance.ketchProvider = ketchProvider;
  }

  public static void injectAdsPrivacyService(LeftMenuFragment instance,
      AdsPrivacyService adsPrivacyService) {
    instance.adsPrivacyService = adsPrivacyService;
  }

  /**
   * Last setter in the sequence, so the settings field is the final one filled during
   * injectMembers.
   */
  public static void injectAppSettings(LeftMenuFragment instance, ApplicationSettings appSettings) {
    instance.appSettings = appSettings;
  }
}
