/*
 * Builds the subscription repository from the CyteroApi alone. The API is fetched from its
 * provider on each get() and passed to AppModule.provideSubscriptionRepository, whose result must
 * not be null.
 */
package co.cytero.di.modules.app;

import co.cytero.common.data.subscription.ISubscriptionRepository;
import co.cytero.videoapp.api.CyteroApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideSubscriptionRepositoryFactory implements Factory<ISubscriptionRepository> {
  private final Provider<CyteroApi> cyteroApiProvider;

  public AppModule_ProvideSubscriptionRepositoryFactory(
      Provider<CyteroApi> cyteroApiProvider) {
    this.cyteroApiProvider = cyteroApiProvider;
  }

  /**
   * Each call reads the API provider again and invokes the module method again. Sharing of the
   * returned repository is not decided here.
   */
  @Override
  public ISubscriptionRepository get() {
    return provideSubscriptionRepository(cyteroApiProvider.get());
  }

  public static AppModule_ProvideSubscriptionRepositoryFactory create(
      Provider<CyteroApi> cyteroApiProvider) {
    return new AppModule_ProvideSubscriptionRepositoryFactory(cyteroApiProvider);
  }

  /**
   * Static path for callers that already hold the API. It throws NullPointerException if the
   * module returns null.
   */
  public static ISubscriptionRepository provideSubscriptionRepository(CyteroApi cyteroApi) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideSubscriptionRepository(cyteroApi));
  }
}
