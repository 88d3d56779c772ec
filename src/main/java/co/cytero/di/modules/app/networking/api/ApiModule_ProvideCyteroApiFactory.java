/*
 * Supplies the CyteroApi to Dagger's graph. get() takes a Retrofit from the injected provider on
 * every call and hands it to ApiModule.provideCyteroApi. The static create and provideCyteroApi
 * let the component build the factory, or call the module directly.
 */
package co.cytero.di.modules.app.networking.api;

import co.cytero.videoapp.api.CyteroApi;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideCyteroApiFactory implements Factory<CyteroApi> {
  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideCyteroApiFactory(
      Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CyteroApi get() {
    return provideCyteroApi(retrofitProvider.get());
  }

  public static ApiModule_ProvideCyteroApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideCyteroApiFactory(retrofitProvider);
  }

  public static CyteroApi provideCyteroApi(Retrofit retrofit) {
    // A null from the module becomes a NullPointerException here, at this binding, instead of
    // surfacing later at an injection site.
    return Preconditions.checkNotNullFromProvides(ApiModule.provideCyteroApi(retrofit));
  }
}
