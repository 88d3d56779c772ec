/*
 * Sets DiscoverModel's cache repository field through Dagger's MembersInjector contract. The
 * provider, kept from the constructor or create, is asked for a value on every injectMembers call,
 * and the public static method writes the field directly for a caller that already holds one.
 */
package co.cytero.videoapp.ui.fragment.discover;

import co.cytero.common.cache.ICacheRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DiscoverModel_MembersInjector implements MembersInjector<DiscoverModel> {
  private final Provider<ICacheRepository> mCacheRepositoryProvider;

  public DiscoverModel_MembersInjector(
      Provider<ICacheRepository> mCacheRepositoryProvider) {
    this.mCacheRepositoryProvider = mCacheRepositoryProvider;
  }

  public static MembersInjector<DiscoverModel> create(
      Provider<ICacheRepository> mCacheRepositoryProvider) {
    return new DiscoverModel_MembersInjector(mCacheRepositoryProvider);
  }

  @Override
  public void injectMembers(DiscoverModel instance) {
    injectMCacheRepository(instance, mCacheRepositoryProvider.get());
  }

  public static void injectMCacheRepository(DiscoverModel instance, ICacheRepository mCacheRepository) {
    instance.mCacheRepository = mCacheRepository;
  }
}
