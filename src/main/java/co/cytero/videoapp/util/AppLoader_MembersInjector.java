/*
 * Dagger member injection for AppLoader: each injectMembers call takes a fresh value from the
 * provider and writes it into the cacheRepository field. The field is set directly, so it cannot
 * be private.
 */
package co.cytero.videoapp.util;

import co.cytero.common.cache.ICacheRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppLoader_MembersInjector implements MembersInjector<AppLoader> {
  private final Provider<ICacheRepository> cacheRepositoryProvider;

  public AppLoader_MembersInjector(
      Provider<ICacheRepository> cacheRepositoryProvider) {
    this.cacheRepositoryProvider = cacheRepositoryProvider;
  }

  public static MembersInjector<AppLoader> create(
      Provider<ICacheRepository> cacheRepositoryProvider) {
    return new AppLoader_MembersInjector(cacheRepositoryProvider);
  }

  @Override
  public void injectMembers(AppLoader instance) {
    injectCacheRepository(instance, cacheRepositoryProvider.get());
  }

  /**
   * Static so a component can inject an AppLoader without creating this injector.
   */
  public static void injectCacheRepository(AppLoader instance, ICacheRepository cacheRepository) {
    instance.cacheRepository = cacheRepository;
  }
}
