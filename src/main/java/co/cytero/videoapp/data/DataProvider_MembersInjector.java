/*
 * Fills the three fields of an existing DataProvider from injected providers. injectMembers asks
 * each provider for a value at call time, in the order data repository, cache repository, ads
 * manager, and assigns it directly. The fields must therefore be non-private in this package. The
 * static inject methods can set one field without going through a provider.
 */
package co.cytero.videoapp.data;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.videoapp.ads.IAdsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DataProvider_MembersInjector implements MembersInjector<DataProvider> {
  private final Provider<IDataRepository> mDataRepositoryProvider;

  private final Provider<ICacheRepository> mCacheRepositoryProvider;

  private final Provider<IAdsManager> mAdsManagerProvider;

  public DataProvider_MembersInjector(
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IAdsManager> mAdsManagerProvider) {
    this.mDataRepositoryProvider = mDataRepositoryProvider;
    this.mCacheRepositoryProvider = mCacheRepositoryProvider;
    this.mAdsManagerProvider = mAdsManagerProvider;
  }

  public static MembersInjector<DataProvider> create(
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IAdsManager> mAdsManagerProvider) {
    return new DataProvider_MembersInjector(mDataRepositoryProvider, mCacheRepositoryProvider, mAdsManagerProvider);
  }

  @Override
  public void injectMembers(DataProvider instance) {
    // Each provider's get runs on every injectMembers call, so whether two DataProviders share a
    // repository depends on how that provider is scoped.
    injectMDataRepository(instance, mDataRepositoryProvider.get());
    injectMCacheRepository(instance, mCacheRepositoryProvider.get());
    injectMAdsManager(instance, mAdsManagerProvider.get());
  }

  public static void injectMDataRepository(DataProvider instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }

  public static void injectMCacheRepository(DataProvider instance, ICacheRepository mCacheRepository) {
    instance.mCacheRepository = mCacheRepository;
  }

  public static void injectMAdsManager(DataProvider instance, IAdsManager mAdsManager) {
    instance.mAdsManager = mAdsManager;
  }
}
