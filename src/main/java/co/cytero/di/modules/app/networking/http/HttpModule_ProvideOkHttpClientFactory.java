/*
 * Builds the OkHttpClient for the graph from a CookieJar and a Set of Interceptors. get() resolves
 * both providers afresh on each call and passes them to HttpModule.provideOkHttpClient. Nothing is
 * cached here, so each get() yields a new client unless the component scopes this binding.
 */
package co.cytero.di.modules.app.networking.http;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

public final class HttpModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<CookieJar> cookieJarProvider;

  /**
   * The interceptors arrive as one Set value; which ones it holds is decided wherever
   * Set<Interceptor> is bound, not here.
   */
  private final Provider<Set<Interceptor>> interceptorsProvider;

  public HttpModule_ProvideOkHttpClientFactory(
      Provider<CookieJar> cookieJarProvider,
      Provider<Set<Interceptor>> interceptorsProvider) {
    this.cookieJarProvider = cookieJarProvider;
    this.interceptorsProvider = interceptorsProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(cookieJarProvider.get(), interceptorsProvider.get());
  }

  public static HttpModule_ProvideOkHttpClientFactory create(
      Provider<CookieJar> cookieJarProvider,
      Provider<Set<Interceptor>> interceptorsProvider) {
    return new HttpModule_ProvideOkHttpClientFactory(cookieJarProvider, interceptorsProvider);
  }

  public static OkHttpClient provideOkHttpClient(CookieJar cookieJar, Set<Interceptor> interceptors) {
    // Rejects a null client from the module with a NullPointerException at this binding.
    return Preconditions.checkNotNullFromProvides(HttpModule.provideOkHttpClient(cookieJar, interceptors));
  }
}
