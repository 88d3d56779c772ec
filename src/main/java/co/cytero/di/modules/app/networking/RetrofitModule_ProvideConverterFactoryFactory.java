/*
 * Turns a Gson instance into the Retrofit Converter.Factory via RetrofitModule. The Retrofit
 * factory later consumes that converter factory as its converter input.
 */
package co.cytero.di.modules.app.networking;

import com.google.gson.Gson;

import retrofit2.Converter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RetrofitModule_ProvideConverterFactoryFactory implements Factory<Converter.Factory> {
  private final Provider<Gson> gsonProvider;

  public RetrofitModule_ProvideConverterFactoryFactory(
      Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  /**
   * Reads Gson from its provider on each call and builds the converter factory through the module
   * again. Nothing is cached here.
   */
  @Override
  public Converter.Factory get() {
    return provideConverterFactory(gsonProvider.get());
  }

  public static RetrofitModule_ProvideConverterFactoryFactory create(
      Provider<Gson> gsonProvider) {
    return new RetrofitModule_ProvideConverterFactoryFactory(gsonProvider);
  }

  /**
   * Static variant taking Gson directly. A null converter factory raises NullPointerException.
   */
  public static Converter.Factory provideConverterFactory(Gson gson) {
    return Preconditions.checkNotNullFromProvides(RetrofitModule.provideConverterFactory(gson));
  }
}
