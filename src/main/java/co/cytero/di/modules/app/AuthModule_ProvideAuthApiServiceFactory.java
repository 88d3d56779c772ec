/*
 * Builds AuthApiService by combining CommonPipelines with the AuthApi interface. This links the
 * chain SchedulersSet to CommonPipelines and Retrofit to AuthApi, both shown in this document,
 * into the service that AuthModule.provideAuthApiService returns.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.network.CommonPipelines;
import co.cytero.core.data.network.api.AuthApi;
import co.cytero.core.data.network.service.AuthApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthModule_ProvideAuthApiServiceFactory implements Factory<AuthApiService> {
  private final Provider<CommonPipelines> commonPipelinesProvider;

  private final Provider<AuthApi> authApiProvider;

  public AuthModule_ProvideAuthApiServiceFactory(
      Provider<CommonPipelines> commonPipelinesProvider,
      Provider<AuthApi> authApiProvider) {
    this.commonPipelinesProvider = commonPipelinesProvider;
    this.authApiProvider = authApiProvider;
  }

  /**
   * Reads CommonPipelines before AuthApi because of left-to-right argument evaluation. Resolving
   * AuthApi in turn pulls in Retrofit through its own provider.
   */
  @Override
  public AuthApiService get() {
    return provideAuthApiService(commonPipelinesProvider.get(), authApiProvider.get());
  }

  public static AuthModule_ProvideAuthApiServiceFactory create(
      Provider<CommonPipelines> commonPipelinesProvider,
      Provider<AuthApi> authApiProvider) {
    return new AuthModule_ProvideAuthApiServiceFactory(commonPipelinesProvider, authApiProvider);
  }

  /**
   * Static form taking both values. The module result is checked, and null raises
   * NullPointerException.
   */
  public static AuthApiService provideAuthApiService(CommonPipelines commonPipelines, AuthApi authApi) {
    return Preconditions.checkNotNullFromProvides(AuthModule.provideAuthApiService(commonPipelines, authApi));
  }
}
