/*
 * Assembles the Retrofit instance from four inputs: a Context, the OkHttpClient, the converter
 * factory and the call adapter factory, the last two supplied by the sibling factories in this
 * document. RetrofitModule.provideRetrofit does the building, and Retrofit in turn feeds
 * ApiModule's AuthApi factory.
 */
package co.cytero.di.modules.app.networking;

import android.content.Context;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The four providers are stored unresolved. None of them is read until get(), so constructing this
 * factory triggers no HTTP client or Gson setup.
 */
public final class RetrofitModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<Converter.Factory> converterFactoryProvider;

  private final Provider<CallAdapter.Factory> callAdapterFactoryProvider;

  public RetrofitModule_ProvideRetrofitFactory(
      Provider<Context> contextProvider,
      Provider<OkHttpClient> httpClientProvider,
      Provider<Converter.Factory> converterFactoryProvider,
      Provider<CallAdapter.Factory> callAdapterFactoryProvider) {
    this.contextProvider = contextProvider;
    this.httpClientProvider = httpClientProvider;
    this.converterFactoryProvider = converterFactoryProvider;
    this.callAdapterFactoryProvider = callAdapterFactoryProvider;
  }

  /**
   * Java evaluates the arguments left to right, so the providers are read in the order Context,
   * OkHttpClient, converter factory, call adapter factory. Each call repeats all four reads and
   * builds a new Retrofit through the module.
   */
  @Override
  public Retrofit get() {
    return provideRetrofit(contextProvider.get(), httpClientProvider.get(), converterFactoryProvider.get(), callAdapterFactoryProvider.get());
  }

  public static RetrofitModule_ProvideRetrofitFactory create(
      Provider<Context> contextProvider,
      Provider<OkHttpClient> httpClientProvider,
      Provider<Converter.Factory> converterFactoryProvider,
      Provider<CallAdapter.Factory> callAdapterFactoryProvider) {
    return new RetrofitModule_ProvideRetrofitFactory(contextProvider, httpClientProvider, converterFactoryProvider, callAdapterFactoryProvider);
  }

  /**
   * Static entry point for already resolved inputs. The order of the arguments must match
   * RetrofitModule.provideRetrofit, and a null result raises NullPointerException.
   */
  public static Retrofit provideRetrofit(Context context, OkHttpClient httpClient, Converter.Factory converterFactory, CallAdapter.Factory callAdapterFactory) {
    return Preconditions.checkNotNullFromProvides(RetrofitModule.provideRetrofit(context, httpClient, converterFactory, callAdapterFactory));
  }
}
