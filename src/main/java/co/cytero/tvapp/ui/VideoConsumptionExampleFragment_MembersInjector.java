/*
 * Sets VideoConsumptionExampleFragment's ads manager, cache repository and data repository fields
 * from three providers. injectMembers resolves each provider and assigns its field in that order.
 * Each static inject method assigns one field and can be used on its own. The fields are written
 * by direct assignment, so they cannot be private.
 */
package co.cytero.tvapp.ui;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.videoapp.ads.IAdsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoConsumptionExampleFragment_MembersInjector implements MembersInjector<VideoConsumptionExampleFragment> {
  private final Provider<IAdsManager> mAdsManagerProvider;

  private final Provider<ICacheRepository> mCacheRepositoryProvider;

  private final Provider<IDataRepository> mDataRepositoryProvider;

  public VideoConsumptionExampleFragment_MembersInjector(Provider<IAdsManager> mAdsManagerProvider,
      Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider) {
    this.mAdsManagerProvider = mAdsManagerProvider;
    this.mCacheRepositoryProvider = mCacheRepositoryProvider;
    this.mDataRepositoryProvider = mDataRepositoryProvider;
  }

  /**
   * create() only stores the providers; nothing is resolved until injectMembers runs.
   */
  public static MembersInjector<VideoConsumptionExampleFragment> create(Provider<IAdsManager> mAdsManagerProvider,
      Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider) {
    return new VideoConsumptionExampleFragment_MembersInjector(mAdsManagerProvider, mCacheRepositoryProvider, mDataRepositoryProvider);
  }

  @Override
  public void injectMembers(VideoConsumptionExampleFragment instance) {
    // A provider that throws stops injection partway and leaves the later fields unset.
    injectMAdsManager(instance, mAdsManagerProvider.get());
    injectMCacheRepository(instance, mCacheRepositoryProvider.get());
    injectMDataRepository(instance, mDataRepositoryProvider.get());
  }

  /**
   * Overwrites any value already in the field without checking it.
   */
  public static void injectMAdsManager(VideoConsumptionExampleFragment instance, IAdsManager mAdsManager) {
    instance.mAdsManager = mAdsManager;
  }

  public static void injectMCacheRepository(VideoConsumptionExampleFragment instance, ICacheRepository mCacheRepository) {
    instance.mCacheRepository = mCacheRepository;
  }

  public static void injectMDataRepository(VideoConsumptionExampleFragment instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }
}
