/*
 * Fills a MovieEpisodesFragment's cache and data repository fields after construction, following
 * Dagger's MembersInjector contract. Both providers are fixed when the injector is made. Each
 * injectMembers call asks each provider for a value, in the order cache then data, and assigns the
 * values through the static setters. The setters write the fragment's fields directly, so those
 * fields must stay reachable from this package.
 */
package co.cytero.videoapp.ui.fragment;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MovieEpisodesFragment_MembersInjector implements MembersInjector<MovieEpisodesFragment> {
  private final Provider<ICacheRepository> cacheRepositoryProvider;

  private final Provider<IDataRepository> mDataRepositoryProvider;

  public MovieEpisodesFragment_MembersInjector(
      Provider<ICacheRepository> cacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider) {
    this.cacheRepositoryProvider = cacheRepositoryProvider;
    this.mDataRepositoryProvider = mDataRepositoryProvider;
  }

  public static MembersInjector<MovieEpisodesFragment> create(
      Provider<ICacheRepository> cacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider) {
    return new MovieEpisodesFragment_MembersInjector(cacheRepositoryProvider, mDataRepositoryProvider);
  }

  @Override
  public void injectMembers(MovieEpisodesFragment instance) {
    injectCacheRepository(instance, cacheRepositoryProvider.get());
    injectMDataRepository(instance, mDataRepositoryProvider.get());
  }

  public static void injectCacheRepository(MovieEpisodesFragment instance, ICacheRepository cacheRepository) {
    instance.cacheRepository = cacheRepository;
  }

  /**
   * Static so generated code that already holds a repository can set it without a provider.
   */
  public static void injectMDataRepository(MovieEpisodesFragment instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }
}
