/*
 * Fills the injected fields of a SplashActivity from seven providers. The constructor or create
 * only stores the providers. Each injectMembers call asks every provider for a value and writes it
 * onto the activity. The orientation repository goes through the BaseActivity injector, and the
 * other six go through this class's static setters. Whether the activity gets a new or a shared
 * object depends on each provider, since get() is called again on every injection.
 */
package co.cytero.videoapp;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.common.data.subscription.ISubscriptionRepository;
import co.cytero.core.BaseActivity_MembersInjector;
import co.cytero.core.data.ApplicationInitializer;
import co.cytero.videoapp.remote.config.IRemoteConfig;
import co.cytero.videoapp.repositories.IOrientationRepository;
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<IOrientationRepository> orientationRepositoryProvider;

  private final Provider<ICacheRepository> mCacheRepositoryProvider;

  private final Provider<IDataRepository> mDataRepositoryProvider;

  private final Provider<IRemoteConfig> mRemoteConfigProvider;

  private final Provider<ISubscriptionRepository> mSubscriptionRepositoryProvider;

  private final Provider<ApplicationInitializer> applicationInitializerProvider;

  private final Provider<IHistoryProgressRepository> mHistoryProgressRepositoryProvider;

  /**
   * Only stores the seven providers; none is asked for a value until injectMembers runs, so a
   * provider need not be able to supply anything yet when this object is built.
   */
  public SplashActivity_MembersInjector(
      Provider<IOrientationRepository> orientationRepositoryProvider,
      Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<IRemoteConfig> mRemoteConfigProvider,
      Provider<ISubscriptionRepository> mSubscriptionRepositoryProvider,
      Provider<ApplicationInitializer> applicationInitializerProvider,
      Provider<IHistoryProgressRepository> mHistoryProgressRepositoryProvider) {
    this.orientationRepositoryProvider = orientationRepositoryProvider;
    this.mCacheRepositoryProvider = mCacheRepositoryProvider;
    this.mDataRepositoryProvider = mDataRepositoryProvider;
    this.mRemoteConfigProvider = mRemoteConfigProvider;
    this.mSubscriptionRepositoryProvider = mSubscriptionRepositoryProvider;
    this.applicationInitializerProvider = applicationInitializerProvider;
    this.mHistoryProgressRepositoryProvider = mHistoryProgressRepositoryProvider;
  }

  /**
   * Builds the injector from the same seven providers in the same order; the seven types all
   * differ, so arguments passed in the wrong order fail to compile.
   */
  public static MembersInjector<SplashActivity> create(
      Provider<IOrientationRepository> orientationRepositoryProvider,
      Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<IRemoteConfig> mRemoteConfigProvider,
      Provider<ISubscriptionRepository> mSubscriptionRepositoryProvider,
      Provider<ApplicationInitializer> applicationInitializerProvider,
      Provider<IHistoryProgressRepository> mHistoryProgressRepositoryProvider) {
    return new SplashActivity_MembersInjector(orientationRepositoryProvider, mCacheRepositoryProvider, mDataRepositoryProvider, mRemoteConfigProvider, mSubscriptionRepositoryProvider, applicationInitializerProvider, mHistoryProgressRepositoryProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // The orientation repository belongs to the base activity, so the base class's setter is used.
    // It is set first, then the six SplashActivity fields in declaration order, with one get() per
    // provider per call.
    BaseActivity_MembersInjector.injectOrientationRepository(instance, orientationRepositoryProvider.get());
    injectMCacheRepository(instance, mCacheRepositoryProvider.get());
    injectMDataRepository(instance, mDataRepositoryProvider.get());
    injectMRemoteConfig(instance, mRemoteConfigProvider.get());
    injectMSubscriptionRepository(instance, mSubscriptionRepositoryProvider.get());
    injectApplicationInitializer(instance, applicationInitializerProvider.get());
    injectMHistoryProgressRepository(instance, mHistoryProgressRepositoryProvider.get());
  }

  /**
   * Writes the field directly, with no null check, so the activity's field must be visible from
   * this package. The same holds for the five setters below, and each lets a caller set one field
   * without building an injector.
   */
  public static void injectMCacheRepository(SplashActivity instance, ICacheRepository mCacheRepository) {
    instance.mCacheRepository = mCacheRepository;
  }

  public static void injectMDataRepository(SplashActivity instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }

  public static void injectMRemoteConfig(SplashActivity instance, IRemoteConfig mRemoteConfig) {
    instance.mRemoteConfig = mRemoteConfig;
  }

  public static void injectMSubscriptionRepository(SplashActivity instance, ISubscriptionRepository mSubscriptionRepository) {
    instance.mSubscriptionRepository = mSubscriptionRepository;
  }

  public static void injectApplicationInitializer(SplashActivity instance, ApplicationInitializer applicationInitializer) {
    instance.applicationInitializer = applicationInitializer;
  }

  public static void injectMHistoryProgressRepository(SplashActivity instance, IHistoryProgressRepository mHistoryProgressRepository) {
    instance.mHistoryProgressRepository = mHistoryProgressRepository;
  }
}
