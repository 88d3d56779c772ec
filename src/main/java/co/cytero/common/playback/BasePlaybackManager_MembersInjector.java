/*
 * Dagger members injector for BasePlaybackManager. injectMembers fills mPrepareManager,
 * mAdsManager and mHistoryRepository in that order, asking each provider once per call. Each
 * static setter writes one field directly, so other generated code can fill a single field. The
 * three providers are fixed at construction, through the constructor or create, and are never
 * replaced.
 */
package co.cytero.common.playback;

import co.cytero.common.data.PrepareManager;
import co.cytero.videoapp.ads.IAdsManager;
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BasePlaybackManager_MembersInjector implements MembersInjector<BasePlaybackManager> {
  private final Provider<PrepareManager> mPrepareManagerProvider;

  private final Provider<IAdsManager> mAdsManagerProvider;

  private final Provider<IHistoryProgressRepository> mHistoryRepositoryProvider;

  public BasePlaybackManager_MembersInjector(
      Provider<PrepareManager> mPrepareManagerProvider,
      Provider<IAdsManager> mAdsManagerProvider,
      Provider<IHistoryProgressRepository> mHistoryRepositoryProvider) {
    this.mPrepareManagerProvider = mPrepareManagerProvider;
    this.mAdsManagerProvider = mAdsManagerProvider;
    this.mHistoryRepositoryProvider = mHistoryRepositoryProvider;
  }

  public static MembersInjector<BasePlaybackManager> create(
      Provider<PrepareManager> mPrepareManagerProvider,
      Provider<IAdsManager> mAdsManagerProvider,
      Provider<IHistoryProgressRepository> mHistoryRepositoryProvider) {
    return new BasePlaybackManager_MembersInjector(mPrepareManagerProvider, mAdsManagerProvider, mHistoryRepositoryProvider);
  }

  /**
   * If a provider throws, the fields after it stay unset: a failing mAdsManagerProvider leaves
   * mPrepareManager set and mHistoryRepository unset.
   */
  @Override
  public void injectMembers(BasePlaybackManager instance) {
    injectMPrepareManager(instance, mPrepareManagerProvider.get());
    injectMAdsManager(instance, mAdsManagerProvider.get());
    injectMHistoryRepository(instance, mHistoryRepositoryProvider.get());
  }

  /**
   * These are direct writes, so the three fields must not be private in BasePlaybackManager.
   */
  public static void injectMPrepareManager(BasePlaybackManager instance, PrepareManager mPrepareManager) {
    instance.mPrepareManager = mPrepareManager;
  }

  public static void injectMAdsManager(BasePlaybackManager instance, IAdsManager mAdsManager) {
    instance.mAdsManager = mAdsManager;
  }

  public static void injectMHistoryRepository(BasePlaybackManager instance, IHistoryProgressRepository mHistoryRepository) {
    instance.mHistoryRepository = mHistoryRepository;
  }
}
