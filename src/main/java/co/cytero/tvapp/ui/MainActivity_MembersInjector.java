/*
 * Assigns MainActivity's four @Inject fields from Dagger providers. The instance holds one
 * Provider per field; injectMembers asks each provider for a value on every call and hands it to
 * the matching static setter, which writes the public field directly. The static setters can also
 * be called on their own to set a single field.
 */
package co.cytero.tvapp.ui;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.videoapp.remote.config.IRemoteConfig;
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<ICacheRepository> mCacheRepositoryProvider;

  private final Provider<IDataRepository> mDataRepositoryProvider;

  private final Provider<IHistoryProgressRepository> mHistoryProgressRepositoryProvider;

  private final Provider<IRemoteConfig> mRemoteConfigProvider;

  /**
   * Providers are stored, not resolved; no value is obtained until injectMembers runs.
   */
  public MainActivity_MembersInjector(Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<IHistoryProgressRepository> mHistoryProgressRepositoryProvider,
      Provider<IRemoteConfig> mRemoteConfigProvider) {
    this.mCacheRepositoryProvider = mCacheRepositoryProvider;
    this.mDataRepositoryProvider = mDataRepositoryProvider;
    this.mHistoryProgressRepositoryProvider = mHistoryProgressRepositoryProvider;
    this.mRemoteConfigProvider = mRemoteConfigProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<IHistoryProgressRepository> mHistoryProgressRepositoryProvider,
      Provider<IRemoteConfig> mRemoteConfigProvider) {
    // Factory used in place of the constructor; it keeps nothing between calls, so each call
    // returns a new injector.
    return new MainActivity_MembersInjector(mCacheRepositoryProvider, mDataRepositoryProvider, mHistoryProgressRepositoryProvider, mRemoteConfigProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Fields are set in declaration order with one get() per provider, so a provider that creates
    // new objects yields fresh instances for each injected activity.
    injectMCacheRepository(instance, mCacheRepositoryProvider.get());
    injectMDataRepository(instance, mDataRepositoryProvider.get());
    injectMHistoryProgressRepository(instance, mHistoryProgressRepositoryProvider.get());
    injectMRemoteConfig(instance, mRemoteConfigProvider.get());
  }

  public static void injectMCacheRepository(MainActivity instance,
      ICacheRepository mCacheRepository) {
    // Assigning directly from outside the class is why MainActivity's injected fields must be
    // public and non-final.
    instance.mCacheRepository = mCacheRepository;
  }

  public static void injectMDataRepository(MainActivity instance,
      IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }

  public static void injectMHistoryProgressRepository(MainActivity instance,
      IHistoryProgressRepository mHistoryProgressRepository) {
    instance.mHistoryProgressRepository = mHistoryProgressRepository;
  }

  public static void injectMRemoteConfig(MainActivity instance, IRemoteConfig mRemoteConfig) {
    instance.mRemoteConfig = mRemoteConfig;
  }
}
