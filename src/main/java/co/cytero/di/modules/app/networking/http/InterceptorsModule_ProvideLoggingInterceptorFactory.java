/*
 * Supplies the logging interceptor to Dagger: get() resolves the Context through the stored
 * provider and passes it to InterceptorsModule, so the Context is fetched at call time, not when
 * the factory is created.
 */
package co.cytero.di.modules.app.networking.http;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class InterceptorsModule_ProvideLoggingInterceptorFactory implements Factory<Interceptor> {
  private final Provider<Context> contextProvider;

  public InterceptorsModule_ProvideLoggingInterceptorFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Interceptor get() {
    return provideLoggingInterceptor(contextProvider.get());
  }

  public static InterceptorsModule_ProvideLoggingInterceptorFactory create(
      Provider<Context> contextProvider) {
    return new InterceptorsModule_ProvideLoggingInterceptorFactory(contextProvider);
  }

  public static Interceptor provideLoggingInterceptor(Context context) {
    // Throws instead of returning null when the module yields no interceptor.
    return Preconditions.checkNotNullFromProvides(InterceptorsModule.provideLoggingInterceptor(context));
  }
}
