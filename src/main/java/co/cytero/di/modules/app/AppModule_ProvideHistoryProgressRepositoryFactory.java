/*
 * Builds the history progress repository from a Context, the cache repository and the CyteroApi,
 * the same three inputs the data repository factory uses. Each get() pulls all three from their
 * providers and passes them to AppModule.provideHistoryProgressRepository. A null result is
 * rejected.
 */
package co.cytero.di.modules.app;

import android.content.Context;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.videoapp.api.CyteroApi;
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideHistoryProgressRepositoryFactory implements Factory<IHistoryProgressRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<ICacheRepository> cacheRepositoryProvider;

  private final Provider<CyteroApi> cyteroApiProvider;

  /**
   * Takes the Context first, unlike the data repository factory, which takes the cache repository
   * first. The providers have distinct generic types, so swapping them does not compile.
   */
  public AppModule_ProvideHistoryProgressRepositoryFactory(
      Provider<Context> contextProvider,
      Provider<ICacheRepository> cacheRepositoryProvider,
      Provider<CyteroApi> cyteroApiProvider) {
    this.contextProvider = contextProvider;
    this.cacheRepositoryProvider = cacheRepositoryProvider;
    this.cyteroApiProvider = cyteroApiProvider;
  }

  /**
   * Providers are read in argument order: Context, then cache repository, then API. No result is
   * kept, so each call yields whatever the module method returns anew.
   */
  @Override
  public IHistoryProgressRepository get() {
    return provideHistoryProgressRepository(contextProvider.get(), cacheRepositoryProvider.get(), cyteroApiProvider.get());
  }

  public static AppModule_ProvideHistoryProgressRepositoryFactory create(
      Provider<Context> contextProvider,
      Provider<ICacheRepository> cacheRepositoryProvider,
      Provider<CyteroApi> cyteroApiProvider) {
    return new AppModule_ProvideHistoryProgressRepositoryFactory(contextProvider, cacheRepositoryProvider, cyteroApiProvider);
  }

  /**
   * Static variant taking resolved values. A null from the module raises NullPointerException
   * rather than reaching the caller.
   */
  public static IHistoryProgressRepository provideHistoryProgressRepository(Context context, ICacheRepository cacheRepository, CyteroApi cyteroApi) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideHistoryProgressRepository(context, cacheRepository, cyteroApi));
  }
}
