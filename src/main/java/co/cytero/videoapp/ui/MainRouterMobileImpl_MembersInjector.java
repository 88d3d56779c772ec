/*
 * Sets the cache repository field of a MainRouterMobileImpl for Dagger. The provider is stored at
 * construction, and each injectMembers call takes an instance from it. That instance is written
 * through the static setter, which can also be called on its own.
 */
package co.cytero.videoapp.ui;

import co.cytero.common.cache.ICacheRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainRouterMobileImpl_MembersInjector implements MembersInjector<MainRouterMobileImpl> {
  private final Provider<ICacheRepository> mCacheRepositoryProvider;

  public MainRouterMobileImpl_MembersInjector(
      Provider<ICacheRepository> mCacheRepositoryProvider) {
    this.mCacheRepositoryProvider = mCacheRepositoryProvider;
  }

  public static MembersInjector<MainRouterMobileImpl> create(
      Provider<ICacheRepository> mCacheRepositoryProvider) {
    return new MainRouterMobileImpl_MembersInjector(mCacheRepositoryProvider);
  }

  /**
   * The field stays null until this has run.
   */
  @Override
  public void injectMembers(MainRouterMobileImpl instance) {
    injectMCacheRepository(instance, mCacheRepositoryProvider.get());
  }

  public static void injectMCacheRepository(MainRouterMobileImpl instance, ICacheRepository mCacheRepository) {
    instance.mCacheRepository = mCacheRepository;
  }
}
