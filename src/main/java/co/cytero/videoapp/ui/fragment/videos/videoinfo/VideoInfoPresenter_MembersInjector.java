/*
 * Fills a VideoInfoPresenter's repository fields through Dagger's MembersInjector. The injector
 * holds one provider per field. injectMembers takes a value from each provider, the cache
 * repository first and the data repository second, and writes it straight into the presenter's
 * fields, so those fields must be visible from this package. The static create and inject methods
 * let other code build the injector or set a single field without it.
 */
package co.cytero.videoapp.ui.fragment.videos.videoinfo;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoInfoPresenter_MembersInjector implements MembersInjector<VideoInfoPresenter> {
  private final Provider<ICacheRepository> mCacheRepositoryProvider;

  private final Provider<IDataRepository> mDataRepositoryProvider;

  public VideoInfoPresenter_MembersInjector(
      Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider) {
    this.mCacheRepositoryProvider = mCacheRepositoryProvider;
    this.mDataRepositoryProvider = mDataRepositoryProvider;
  }

  public static MembersInjector<VideoInfoPresenter> create(
      Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider) {
    return new VideoInfoPresenter_MembersInjector(mCacheRepositoryProvider, mDataRepositoryProvider);
  }

  @Override
  public void injectMembers(VideoInfoPresenter instance) {
    // Each injection calls get() again, so the provider decides whether presenters share one
    // repository instance.
    injectMCacheRepository(instance, mCacheRepositoryProvider.get());
    injectMDataRepository(instance, mDataRepositoryProvider.get());
  }

  public static void injectMCacheRepository(VideoInfoPresenter instance, ICacheRepository mCacheRepository) {
    instance.mCacheRepository = mCacheRepository;
  }

  public static void injectMDataRepository(VideoInfoPresenter instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }
}
