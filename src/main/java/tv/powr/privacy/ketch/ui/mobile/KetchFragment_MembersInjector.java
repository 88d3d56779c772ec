/*
 * Fills the injectable fields of the mobile KetchFragment through the dagger.MembersInjector
 * contract. Four providers are held from construction. On each injectMembers call, one value is
 * pulled from each provider and written into the fragment's storage, adsPrivacyService,
 * appSetIdService and schedulers fields, in that order. The public static inject methods perform
 * the same single-field writes with a value the caller already has.
 */
package tv.powr.privacy.ketch.ui.mobile;

import co.cytero.common.schedulers.SchedulersSet;

import com.powr.common.ads.AdsPrivacyService;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.powr.common.AppSetIdService;
import tv.powr.privacy.ketch.data.KetchStorage;

public final class KetchFragment_MembersInjector implements MembersInjector<KetchFragment> {
  private final Provider<KetchStorage> storageProvider;

  private final Provider<AdsPrivacyService> adsPrivacyServiceProvider;

  private final Provider<AppSetIdService> appSetIdServiceProvider;

  private final Provider<SchedulersSet> schedulersProvider;

  public KetchFragment_MembersInjector(Provider<KetchStorage> storageProvider,
      Provider<AdsPrivacyService> adsPrivacyServiceProvider,
      Provider<AppSetIdService> appSetIdServiceProvider,
      Provider<SchedulersSet> schedulersProvider) {
    this.storageProvider = storageProvider;
    this.adsPrivacyServiceProvider = adsPrivacyServiceProvider;
    this.appSetIdServiceProvider = appSetIdServiceProvider;
    this.schedulersProvider = schedulersProvider;
  }

  /**
   * Static factory that builds the injector from the same four providers the constructor takes, in
   * the same parameter order.
   */
  public static MembersInjector<KetchFragment> create(Provider<KetchStorage> storageProvider,
      Provider<AdsPrivacyService> adsPrivacyServiceProvider,
      Provider<AppSetIdService> appSetIdServiceProvider,
      Provider<SchedulersSet> schedulersProvider) {
    return new KetchFragment_MembersInjector(storageProvider, adsPrivacyServiceProvider, appSetIdServiceProvider, schedulersProvider);
  }

  @Override
  public void injectMembers(KetchFragment instance) {
    // get() is called again on every injection, so whether two fragments receive the same object
    // depends on how each Provider is bound.
    injectStorage(instance, storageProvider.get());
    injectAdsPrivacyService(instance, adsPrivacyServiceProvider.get());
    injectAppSetIdService(instance, appSetIdServiceProvider.get());
    injectSchedulers(instance, schedulersProvider.get());
  }

  /**
   * The field is written directly, so it must stay non-private and in this package for this
   * assignment to compile.
   */
  public static void injectStorage(KetchFragment instance, KetchStorage storage) {
    instance.storage = storage;
  }

  public static void injectAdsPrivacyService(KetchFragment instance,
      AdsPrivacyService adsPrivacyService) {
    instance.adsPrivacyService = adsPrivacyService;
  }

  public static void injectAppSetIdService(KetchFragment instance,
      AppSetIdService appSetIdService) {
    instance.appSetIdService = appSetIdService;
  }

  public static void injectSchedulers(KetchFragment instance, SchedulersSet schedulers) {
    instance.schedulers = schedulers;
  }
}
