/*
 * Builds the data repository from three inputs: the cache repository, a Context and the CyteroApi.
 * Each get() reads all three providers and hands them to AppModule.provideDataRepository. The
 * result is checked for null, and nothing is cached in this class.
 */
package co.cytero.di.modules.app;

import android.content.Context;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.videoapp.api.CyteroApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideDataRepositoryFactory implements Factory<IDataRepository> {
  private final Provider<ICacheRepository> cacheRepositoryProvider;

  private final Provider<Context> contextProvider;

  private final Provider<CyteroApi> cyteroApiProvider;

  public AppModule_ProvideDataRepositoryFactory(
      Provider<ICacheRepository> cacheRepositoryProvider,
      Provider<Context> contextProvider,
      Provider<CyteroApi> cyteroApiProvider) {
    this.cacheRepositoryProvider = cacheRepositoryProvider;
    this.contextProvider = contextProvider;
    this.cyteroApiProvider = cyteroApiProvider;
  }

  /**
   * Java evaluates the arguments left to right, so the cache repository provider is read before
   * the Context and then the API. Any side effects of those providers happen in that order.
   */
  @Override
  public IDataRepository get() {
    return provideDataRepository(cacheRepositoryProvider.get(), contextProvider.get(), cyteroApiProvider.get());
  }

  public static AppModule_ProvideDataRepositoryFactory create(
      Provider<ICacheRepository> cacheRepositoryProvider,
      Provider<Context> contextProvider,
      Provider<CyteroApi> cyteroApiProvider) {
    return new AppModule_ProvideDataRepositoryFactory(cacheRepositoryProvider, contextProvider, cyteroApiProvider);
  }

  /**
   * Callers that already hold the three values can use this directly. The parameter order matches
   * the module method: cache, context, API.
   */
  public static IDataRepository provideDataRepository(ICacheRepository cacheRepository, Context context, CyteroApi cyteroApi) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideDataRepository(cacheRepository, context, cyteroApi));
  }
}
