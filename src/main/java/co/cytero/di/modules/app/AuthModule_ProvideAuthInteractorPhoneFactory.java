/*
 * Builds the phone auth interactor from an AuthService via AuthModule. The service is read from
 * its provider on each get(), and a null interactor is rejected.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.auth.AuthService;
import co.cytero.videoapp.domain.auth.AuthInteractorPhone;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthModule_ProvideAuthInteractorPhoneFactory implements Factory<AuthInteractorPhone> {
  private final Provider<AuthService> authServiceProvider;

  public AuthModule_ProvideAuthInteractorPhoneFactory(
      Provider<AuthService> authServiceProvider) {
    this.authServiceProvider = authServiceProvider;
  }

  /**
   * No caching: every call resolves the AuthService again and asks AuthModule for a new
   * interactor.
   */
  @Override
  public AuthInteractorPhone get() {
    return provideAuthInteractorPhone(authServiceProvider.get());
  }

  public static AuthModule_ProvideAuthInteractorPhoneFactory create(
      Provider<AuthService> authServiceProvider) {
    return new AuthModule_ProvideAuthInteractorPhoneFactory(authServiceProvider);
  }

  /**
   * Static path for a caller holding the AuthService already. It throws NullPointerException if
   * AuthModule returns null.
   */
  public static AuthInteractorPhone provideAuthInteractorPhone(AuthService authService) {
    return Preconditions.checkNotNullFromProvides(AuthModule.provideAuthInteractorPhone(authService));
  }
}
