/*
 * Fills a MovieInfoFragment's cache, data and history-progress repository fields after the
 * fragment has been built, following Dagger's MembersInjector contract. The three providers are
 * fixed at construction. Each injectMembers call asks each provider for a value and hands it to
 * the matching static setter, in the order cache, data, history progress. The setters write the
 * fragment's fields directly, so those fields must stay reachable from this package.
 */
package co.cytero.videoapp.ui.activity.movie;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MovieInfoFragment_MembersInjector implements MembersInjector<MovieInfoFragment> {
  private final Provider<ICacheRepository> cacheRepositoryProvider;

  private final Provider<IDataRepository> mDataRepositoryProvider;

  private final Provider<IHistoryProgressRepository> historyProgressRepositoryProvider;

  public MovieInfoFragment_MembersInjector(
      Provider<ICacheRepository> cacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<IHistoryProgressRepository> historyProgressRepositoryProvider) {
    this.cacheRepositoryProvider = cacheRepositoryProvider;
    this.mDataRepositoryProvider = mDataRepositoryProvider;
    this.historyProgressRepositoryProvider = historyProgressRepositoryProvider;
  }

  public static MembersInjector<MovieInfoFragment> create(
      Provider<ICacheRepository> cacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<IHistoryProgressRepository> historyProgressRepositoryProvider) {
    return new MovieInfoFragment_MembersInjector(cacheRepositoryProvider, mDataRepositoryProvider, historyProgressRepositoryProvider);
  }

  @Override
  public void injectMembers(MovieInfoFragment instance) {
    // Provider.get runs on every injection, so whether two fragments share a repository instance
    // depends on how that binding is scoped, not on this class.
    injectCacheRepository(instance, cacheRepositoryProvider.get());
    injectMDataRepository(instance, mDataRepositoryProvider.get());
    injectHistoryProgressRepository(instance, historyProgressRepositoryProvider.get());
  }

  /**
   * Public and static so generated code that already holds a value can inject it without going
   * through a provider.
   */
  public static void injectCacheRepository(MovieInfoFragment instance, ICacheRepository cacheRepository) {
    instance.cacheRepository = cacheRepository;
  }

  public static void injectMDataRepository(MovieInfoFragment instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }

  public static void injectHistoryProgressRepository(MovieInfoFragment instance, IHistoryProgressRepository historyProgressRepository) {
    instance.historyProgressRepository = historyProgressRepository;
  }
}
