/*
 * Fills the three injected fields of a PlaybackManager for Dagger: the cache repository, the ads
 * manager and the playback repository. Each provider is kept from construction, and injectMembers
 * asks each for an instance at the moment of injection. It then hands that instance to the
 * matching static setter, which writes the field directly. Each static setter can also be called
 * alone to set just its one field.
 */
package co.cytero.videoapp.playback;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.videoapp.ads.IAdsManager;
import co.cytero.videoapp.repositories.IPlaybackRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlaybackManager_MembersInjector implements MembersInjector<PlaybackManager> {
  private final Provider<ICacheRepository> mCacheRepositoryProvider;

  private final Provider<IAdsManager> mAdsManagerProvider;

  private final Provider<IPlaybackRepository> mPlaybackRepositoryProvider;

  public PlaybackManager_MembersInjector(
      Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IAdsManager> mAdsManagerProvider,
      Provider<IPlaybackRepository> mPlaybackRepositoryProvider) {
    this.mCacheRepositoryProvider = mCacheRepositoryProvider;
    this.mAdsManagerProvider = mAdsManagerProvider;
    this.mPlaybackRepositoryProvider = mPlaybackRepositoryProvider;
  }

  public static MembersInjector<PlaybackManager> create(
      Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IAdsManager> mAdsManagerProvider,
      Provider<IPlaybackRepository> mPlaybackRepositoryProvider) {
    return new PlaybackManager_MembersInjector(mCacheRepositoryProvider, mAdsManagerProvider, mPlaybackRepositoryProvider);
  }

  /**
   * The providers are asked anew on every call, so their scope decides whether two
   * PlaybackManagers share an instance. The fields are set in the order cache, ads, playback; a
   * provider that throws leaves the fields after it unset.
   */
  @Override
  public void injectMembers(PlaybackManager instance) {
    injectMCacheRepository(instance, mCacheRepositoryProvider.get());
    injectMAdsManager(instance, mAdsManagerProvider.get());
    injectMPlaybackRepository(instance, mPlaybackRepositoryProvider.get());
  }

  public static void injectMCacheRepository(PlaybackManager instance, ICacheRepository mCacheRepository) {
    instance.mCacheRepository = mCacheRepository;
  }

  public static void injectMAdsManager(PlaybackManager instance, IAdsManager mAdsManager) {
    instance.mAdsManager = mAdsManager;
  }

  public static void injectMPlaybackRepository(PlaybackManager instance, IPlaybackRepository mPlaybackRepository) {
    instance.mPlaybackRepository = mPlaybackRepository;
  }
}
