/*
 * Sets DirectoryFragment's cache and data repository fields through Dagger's MembersInjector
 * contract. The injector keeps one provider per field, given to its constructor or to create, and
 * injectMembers writes each field with a value taken from its provider. The public static inject
 * methods each write a single field, so a caller that already holds a value can set that field
 * without a provider.
 */
package co.cytero.videoapp.ui.fragment.directory;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DirectoryFragment_MembersInjector implements MembersInjector<DirectoryFragment> {
  private final Provider<ICacheRepository> mCacheRepositoryProvider;

  private final Provider<IDataRepository> mDataRepositoryProvider;

  public DirectoryFragment_MembersInjector(
      Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider) {
    this.mCacheRepositoryProvider = mCacheRepositoryProvider;
    this.mDataRepositoryProvider = mDataRepositoryProvider;
  }

  public static MembersInjector<DirectoryFragment> create(
      Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider) {
    return new DirectoryFragment_MembersInjector(mCacheRepositoryProvider, mDataRepositoryProvider);
  }

  /**
   * Each call asks both providers again, so a fragment injected twice gets whatever the providers
   * return at that moment.
   */
  @Override
  public void injectMembers(DirectoryFragment instance) {
    injectMCacheRepository(instance, mCacheRepositoryProvider.get());
    injectMDataRepository(instance, mDataRepositoryProvider.get());
  }

  public static void injectMCacheRepository(DirectoryFragment instance, ICacheRepository mCacheRepository) {
    instance.mCacheRepository = mCacheRepository;
  }

  public static void injectMDataRepository(DirectoryFragment instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }
}
