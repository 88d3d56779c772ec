package co.cytero.di.modules.app;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.funnel.lock.ILockIconService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Produces an ILockIconService for injection from a cache repository through
 * AppModule.provideLockIconService. The provider is not read until get() is called.
 */
public final class AppModule_ProvideLockIconServiceFactory implements Factory<ILockIconService> {
  private final Provider<ICacheRepository> cacheRepositoryProvider;

  public AppModule_ProvideLockIconServiceFactory(
      Provider<ICacheRepository> cacheRepositoryProvider) {
    this.cacheRepositoryProvider = cacheRepositoryProvider;
  }

  /**
   * No caching: each call resolves the cache repository and calls the module method again. A null
   * result throws inside provideLockIconService.
   */
  @Override
  public ILockIconService get() {
    return provideLockIconService(cacheRepositoryProvider.get());
  }

  public static AppModule_ProvideLockIconServiceFactory create(
      Provider<ICacheRepository> cacheRepositoryProvider) {
    return new AppModule_ProvideLockIconServiceFactory(cacheRepositoryProvider);
  }

  public static ILockIconService provideLockIconService(ICacheRepository cacheRepository) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideLockIconService(cacheRepository));
  }
}
