/*
 * Builds the TV auth interactor, the type AuthDependencies hands to the start and sign-in screens.
 * It passes an AuthService from its provider to AuthModule.provideAuthInteractorTv and rejects a
 * null result.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.auth.AuthService;
import co.cytero.tvapp.domain.auth.AuthInteractorTv;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthModule_ProvideAuthInteractorTvFactory implements Factory<AuthInteractorTv> {
  private final Provider<AuthService> authServiceProvider;

  public AuthModule_ProvideAuthInteractorTvFactory(
      Provider<AuthService> authServiceProvider) {
    this.authServiceProvider = authServiceProvider;
  }

  /**
   * Each call resolves AuthService anew and builds through AuthModule. This class keeps no
   * instance.
   */
  @Override
  public AuthInteractorTv get() {
    return provideAuthInteractorTv(authServiceProvider.get());
  }

  public static AuthModule_ProvideAuthInteractorTvFactory create(
      Provider<AuthService> authServiceProvider) {
    return new AuthModule_ProvideAuthInteractorTvFactory(authServiceProvider);
  }

  /**
   * Static variant. A null interactor from AuthModule raises NullPointerException.
   */
  public static AuthInteractorTv provideAuthInteractorTv(AuthService authService) {
    return Preconditions.checkNotNullFromProvides(AuthModule.provideAuthInteractorTv(authService));
  }
}
