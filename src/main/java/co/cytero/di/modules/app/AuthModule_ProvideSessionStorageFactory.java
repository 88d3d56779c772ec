/*
 * Builds the SessionStorage, from a Context, that the session manager factory consumes. The
 * Context is taken from its provider on each get(), and a null result from AuthModule is rejected.
 */
package co.cytero.di.modules.app;

import android.content.Context;

import co.cytero.core.data.auth.SessionStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthModule_ProvideSessionStorageFactory implements Factory<SessionStorage> {
  private final Provider<Context> contextProvider;

  public AuthModule_ProvideSessionStorageFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * Resolves the Context and calls AuthModule on every invocation. Nothing is kept between calls.
   */
  @Override
  public SessionStorage get() {
    return provideSessionStorage(contextProvider.get());
  }

  public static AuthModule_ProvideSessionStorageFactory create(
      Provider<Context> contextProvider) {
    return new AuthModule_ProvideSessionStorageFactory(contextProvider);
  }

  /**
   * Static variant that takes a Context directly and throws NullPointerException on a null result.
   */
  public static SessionStorage provideSessionStorage(Context context) {
    return Preconditions.checkNotNullFromProvides(AuthModule.provideSessionStorage(context));
  }
}
