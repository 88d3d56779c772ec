/*
 * Creates the AuthApi interface from Retrofit via ApiModule. The AuthApi then goes into
 * AuthModule's AuthApiService factory, and the Retrofit comes from its provider on every get().
 */
package co.cytero.di.modules.app.networking.api;

import co.cytero.core.data.network.api.AuthApi;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideAuthApiFactory implements Factory<AuthApi> {
  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideAuthApiFactory(
      Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Each call resolves Retrofit again and asks ApiModule for an AuthApi. Whether that Retrofit is
   * shared is up to the provider passed in.
   */
  @Override
  public AuthApi get() {
    return provideAuthApi(retrofitProvider.get());
  }

  public static ApiModule_ProvideAuthApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideAuthApiFactory(retrofitProvider);
  }

  /**
   * Static form taking Retrofit directly. It throws NullPointerException if ApiModule returns
   * null.
   */
  public static AuthApi provideAuthApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(ApiModule.provideAuthApi(retrofit));
  }
}
