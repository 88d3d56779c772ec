/*
 * Supplies MomentsApi instances to Dagger. get() pulls an OkHttpClient from the injected provider
 * and passes it to ApiModule.provideMomentsApi. The factory keeps no instance of its own, so each
 * get() calls the module method again.
 */
package co.cytero.di.modules.app.networking.api;

import co.cytero.core.data.network.api.MomentsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiModule_ProvideMomentsApiFactory implements Factory<MomentsApi> {
  private final Provider<OkHttpClient> httpClientProvider;

  public ApiModule_ProvideMomentsApiFactory(Provider<OkHttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public MomentsApi get() {
    return provideMomentsApi(httpClientProvider.get());
  }

  public static ApiModule_ProvideMomentsApiFactory create(
      Provider<OkHttpClient> httpClientProvider) {
    return new ApiModule_ProvideMomentsApiFactory(httpClientProvider);
  }

  public static MomentsApi provideMomentsApi(OkHttpClient httpClient) {
    // checkNotNullFromProvides throws if the module method returns null, so a null binding fails
    // here instead of reaching an injection site.
    return Preconditions.checkNotNullFromProvides(ApiModule.provideMomentsApi(httpClient));
  }
}
