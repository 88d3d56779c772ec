/*
 * Builds the anonymous user id provider from a Context via AuthModule. The Context comes from its
 * provider on every get(), and a null result is turned into an exception.
 */
package co.cytero.di.modules.app;

import android.content.Context;

import co.cytero.core.data.auth.AnonymousUserIdProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthModule_ProvideAnonymousUserIdProviderFactory implements Factory<AnonymousUserIdProvider> {
  private final Provider<Context> contextProvider;

  public AuthModule_ProvideAnonymousUserIdProviderFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * Resolves the Context only now, not at construction, and builds a new result through AuthModule
   * on each call.
   */
  @Override
  public AnonymousUserIdProvider get() {
    return provideAnonymousUserIdProvider(contextProvider.get());
  }

  public static AuthModule_ProvideAnonymousUserIdProviderFactory create(
      Provider<Context> contextProvider) {
    return new AuthModule_ProvideAnonymousUserIdProviderFactory(contextProvider);
  }

  /**
   * Static variant taking the Context directly. A null from AuthModule raises
   * NullPointerException.
   */
  public static AnonymousUserIdProvider provideAnonymousUserIdProvider(Context context) {
    return Preconditions.checkNotNullFromProvides(AuthModule.provideAnonymousUserIdProvider(context));
  }
}
