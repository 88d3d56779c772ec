/*
 * Sets ItemDetailsFragment's three injected fields (cache repository, data repository and history
 * progress repository) from providers held by this injector. injectMembers fetches each dependency
 * and assigns it in a fixed order: cache, then data, then progress. The static per-field methods
 * each set one field and work without an injector instance. The fields are assigned directly, so
 * they must be visible within the package.
 */
package co.cytero.tvapp.ui;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ItemDetailsFragment_MembersInjector implements MembersInjector<ItemDetailsFragment> {
  private final Provider<ICacheRepository> mCacheRepositoryProvider;

  private final Provider<IDataRepository> mDataRepositoryProvider;

  private final Provider<IHistoryProgressRepository> mHistoryProgressRepositoryProvider;

  /**
   * The providers are stored as given, and none is called until injectMembers runs.
   */
  public ItemDetailsFragment_MembersInjector(Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<IHistoryProgressRepository> mHistoryProgressRepositoryProvider) {
    this.mCacheRepositoryProvider = mCacheRepositoryProvider;
    this.mDataRepositoryProvider = mDataRepositoryProvider;
    this.mHistoryProgressRepositoryProvider = mHistoryProgressRepositoryProvider;
  }

  public static MembersInjector<ItemDetailsFragment> create(Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<IHistoryProgressRepository> mHistoryProgressRepositoryProvider) {
    return new ItemDetailsFragment_MembersInjector(mCacheRepositoryProvider, mDataRepositoryProvider, mHistoryProgressRepositoryProvider);
  }

  @Override
  public void injectMembers(ItemDetailsFragment instance) {
    // Each provider is read anew on every call, so its scope decides whether two fragments share a
    // repository.
    injectMCacheRepository(instance, mCacheRepositoryProvider.get());
    injectMDataRepository(instance, mDataRepositoryProvider.get());
    injectMHistoryProgressRepository(instance, mHistoryProgressRepositoryProvider.get());
  }

  public static void injectMCacheRepository(ItemDetailsFragment instance, ICacheRepository mCacheRepository) {
    instance.mCacheRepository = mCacheRepository;
  }

  public static void injectMDataRepository(ItemDetailsFragment instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }

  /**
   * Overwrites any value already in the field without checking it.
   */
  public static void injectMHistoryProgressRepository(ItemDetailsFragment instance, IHistoryProgressRepository mHistoryProgressRepository) {
    instance.mHistoryProgressRepository = mHistoryProgressRepository;
  }
}
