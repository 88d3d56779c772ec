/*
 * Supplies the cache repository from AppModule with no inputs. create() always returns the single
 * holder instance, and the cache repository it provides feeds the data and history repository
 * factories.
 */
package co.cytero.di.modules.app;

import co.cytero.common.cache.ICacheRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideCacheRepositoryFactory implements Factory<ICacheRepository> {
  @Override
  public ICacheRepository get() {
    return provideCacheRepository();
  }

  public static AppModule_ProvideCacheRepositoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * A null from the module becomes a NullPointerException here.
   */
  public static ICacheRepository provideCacheRepository() {
    return Preconditions.checkNotNullFromProvides(AppModule.provideCacheRepository());
  }

  private static final class InstanceHolder {
    private static final AppModule_ProvideCacheRepositoryFactory INSTANCE = new AppModule_ProvideCacheRepositoryFactory();
  }
}
