/*
 * Builds the SessionManager from a SessionStorage, which the session storage factory in this
 * document makes from a Context. Each get() reads the storage provider and passes it to
 * AuthModule.provideSessionManager.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.auth.SessionManager;
import co.cytero.core.data.auth.SessionStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthModule_ProvideSessionManagerFactory implements Factory<SessionManager> {
  private final Provider<SessionStorage> sessionStorageProvider;

  public AuthModule_ProvideSessionManagerFactory(
      Provider<SessionStorage> sessionStorageProvider) {
    this.sessionStorageProvider = sessionStorageProvider;
  }

  /**
   * The storage is resolved only when get() runs, so constructing this factory does not yet build
   * a SessionStorage or touch a Context.
   */
  @Override
  public SessionManager get() {
    return provideSessionManager(sessionStorageProvider.get());
  }

  public static AuthModule_ProvideSessionManagerFactory create(
      Provider<SessionStorage> sessionStorageProvider) {
    return new AuthModule_ProvideSessionManagerFactory(sessionStorageProvider);
  }

  /**
   * Throws NullPointerException if AuthModule returns null for the manager.
   */
  public static SessionManager provideSessionManager(SessionStorage sessionStorage) {
    return Preconditions.checkNotNullFromProvides(AuthModule.provideSessionManager(sessionStorage));
  }
}
