/*
 * Sets MovieDetailsInfoBlockPresenter's cache and history-progress repositories from two Dagger
 * providers. create builds the injector from the providers, and injectMembers asks each provider
 * once per call and hands the values to the static setters, cache repository first. The setters
 * write directly into the presenter's fields, so Java access rules require those fields to be
 * non-private.
 */
package co.cytero.tvapp.ui.details;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MovieDetailsInfoBlockPresenter_MembersInjector implements MembersInjector<MovieDetailsInfoBlockPresenter> {
  private final Provider<ICacheRepository> mCacheRepositoryProvider;

  private final Provider<IHistoryProgressRepository> mHistoryProgressRepositoryProvider;

  public MovieDetailsInfoBlockPresenter_MembersInjector(Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IHistoryProgressRepository> mHistoryProgressRepositoryProvider) {
    this.mCacheRepositoryProvider = mCacheRepositoryProvider;
    this.mHistoryProgressRepositoryProvider = mHistoryProgressRepositoryProvider;
  }

  public static MembersInjector<MovieDetailsInfoBlockPresenter> create(Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IHistoryProgressRepository> mHistoryProgressRepositoryProvider) {
    return new MovieDetailsInfoBlockPresenter_MembersInjector(mCacheRepositoryProvider, mHistoryProgressRepositoryProvider);
  }

  @Override
  public void injectMembers(MovieDetailsInfoBlockPresenter instance) {
    // The providers are read only at the moment of injection, so a presenter injected later gets
    // whatever the providers supply at that time.
    injectMCacheRepository(instance, mCacheRepositoryProvider.get());
    injectMHistoryProgressRepository(instance, mHistoryProgressRepositoryProvider.get());
  }

  public static void injectMCacheRepository(MovieDetailsInfoBlockPresenter instance, ICacheRepository mCacheRepository) {
    instance.mCacheRepository = mCacheRepository;
  }

  public static void injectMHistoryProgressRepository(MovieDetailsInfoBlockPresenter instance, IHistoryProgressRepository mHistoryProgressRepository) {
    instance.mHistoryProgressRepository = mHistoryProgressRepository;
  }
}
