/*
 * Fills VideoExampleActivity's two injected fields from Dagger providers. create and the
 * constructor only keep the providers, and injectMembers takes one value from each and hands it to
 * the matching static setter. Each setter can also be called on its own to set a single field
 * without the providers.
 */
package co.cytero.tvapp.ui;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.videoapp.ads.IAdsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoExampleActivity_MembersInjector implements MembersInjector<VideoExampleActivity> {
  private final Provider<IAdsManager> adsManagerProvider;

  private final Provider<ICacheRepository> cacheRepositoryProvider;

  public VideoExampleActivity_MembersInjector(Provider<IAdsManager> adsManagerProvider,
      Provider<ICacheRepository> cacheRepositoryProvider) {
    this.adsManagerProvider = adsManagerProvider;
    this.cacheRepositoryProvider = cacheRepositoryProvider;
  }

  public static MembersInjector<VideoExampleActivity> create(Provider<IAdsManager> adsManagerProvider,
      Provider<ICacheRepository> cacheRepositoryProvider) {
    return new VideoExampleActivity_MembersInjector(adsManagerProvider, cacheRepositoryProvider);
  }

  @Override
  public void injectMembers(VideoExampleActivity instance) {
    // The ads manager is set first, then the cache repository. Each provider is asked once per
    // injectMembers call, so a provider that builds new objects gives each activity its own.
    injectAdsManager(instance, adsManagerProvider.get());
    injectCacheRepository(instance, cacheRepositoryProvider.get());
  }

  public static void injectAdsManager(VideoExampleActivity instance, IAdsManager adsManager) {
    instance.adsManager = adsManager;
  }

  public static void injectCacheRepository(VideoExampleActivity instance, ICacheRepository cacheRepository) {
    instance.cacheRepository = cacheRepository;
  }
}
