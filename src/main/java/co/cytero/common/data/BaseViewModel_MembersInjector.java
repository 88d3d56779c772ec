/*
 * Dagger members injector for the data package's BaseViewModel. injectMembers fills
 * cacheRepository and then dataRepository, asking each provider once per call. The static setters
 * write the fields directly, so other generated code can fill one field at a time.
 */
package co.cytero.common.data;

import co.cytero.common.cache.ICacheRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseViewModel_MembersInjector implements MembersInjector<BaseViewModel> {
  private final Provider<ICacheRepository> cacheRepositoryProvider;

  private final Provider<IDataRepository> dataRepositoryProvider;

  public BaseViewModel_MembersInjector(
      Provider<ICacheRepository> cacheRepositoryProvider,
      Provider<IDataRepository> dataRepositoryProvider) {
    this.cacheRepositoryProvider = cacheRepositoryProvider;
    this.dataRepositoryProvider = dataRepositoryProvider;
  }

  public static MembersInjector<BaseViewModel> create(
      Provider<ICacheRepository> cacheRepositoryProvider,
      Provider<IDataRepository> dataRepositoryProvider) {
    return new BaseViewModel_MembersInjector(cacheRepositoryProvider, dataRepositoryProvider);
  }

  /**
   * Because cacheRepository is filled first, a data provider that throws leaves cacheRepository
   * set and dataRepository unset.
   */
  @Override
  public void injectMembers(BaseViewModel instance) {
    injectCacheRepository(instance, cacheRepositoryProvider.get());
    injectDataRepository(instance, dataRepositoryProvider.get());
  }

  /**
   * Direct writes need cacheRepository and dataRepository to be visible to this package, not
   * private.
   */
  public static void injectCacheRepository(BaseViewModel instance, ICacheRepository cacheRepository) {
    instance.cacheRepository = cacheRepository;
  }

  public static void injectDataRepository(BaseViewModel instance, IDataRepository dataRepository) {
    instance.dataRepository = dataRepository;
  }
}
