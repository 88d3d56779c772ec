package co.cytero.di.modules.app;

import android.content.Context;

import co.cytero.videoapp.ui.viewmodel.search.ISearchRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies an ISearchRepository built from a Context by AppModule.provideSearchRepository.
 */
public final class AppModule_ProvideSearchRepositoryFactory implements Factory<ISearchRepository> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideSearchRepositoryFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * Resolves the context on each call and builds through the module again. A null result throws in
   * provideSearchRepository.
   */
  @Override
  public ISearchRepository get() {
    return provideSearchRepository(contextProvider.get());
  }

  public static AppModule_ProvideSearchRepositoryFactory create(
      Provider<Context> contextProvider) {
    return new AppModule_ProvideSearchRepositoryFactory(contextProvider);
  }

  public static ISearchRepository provideSearchRepository(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideSearchRepository(context));
  }
}
