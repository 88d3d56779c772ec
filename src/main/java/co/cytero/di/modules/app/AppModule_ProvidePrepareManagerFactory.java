package co.cytero.di.modules.app;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.common.data.PrepareManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a PrepareManager built from a data repository and a cache repository through
 * AppModule.providePrepareManager. Both providers are held until get(), which resolves them in
 * that order and passes them on.
 */
public final class AppModule_ProvidePrepareManagerFactory implements Factory<PrepareManager> {
  private final Provider<IDataRepository> dataRepositoryProvider;

  private final Provider<ICacheRepository> cacheRepositoryProvider;

  public AppModule_ProvidePrepareManagerFactory(
      Provider<IDataRepository> dataRepositoryProvider,
      Provider<ICacheRepository> cacheRepositoryProvider) {
    this.dataRepositoryProvider = dataRepositoryProvider;
    this.cacheRepositoryProvider = cacheRepositoryProvider;
  }

  /**
   * Each call resolves both repositories anew and makes a new module call, so two calls can return
   * different managers.
   */
  @Override
  public PrepareManager get() {
    return providePrepareManager(dataRepositoryProvider.get(), cacheRepositoryProvider.get());
  }

  public static AppModule_ProvidePrepareManagerFactory create(
      Provider<IDataRepository> dataRepositoryProvider,
      Provider<ICacheRepository> cacheRepositoryProvider) {
    return new AppModule_ProvidePrepareManagerFactory(dataRepositoryProvider, cacheRepositoryProvider);
  }

  /**
   * Wraps the module result in checkNotNullFromProvides, so a null manager fails here with an
   * exception.
   */
  public static PrepareManager providePrepareManager(IDataRepository dataRepository,
      ICacheRepository cacheRepository) {
    return Preconditions.checkNotNullFromProvides(AppModule.providePrepareManager(dataRepository, cacheRepository));
  }
}
