/*
 * Supplies the Gson deserializer for AdsSource, which needs an Android Context. get() reads the
 * Context provider on every call and passes it to
 * DeserializersModule.provideAdsSourceDeserializer. Because the factory holds that provider,
 * create() builds a new factory instead of returning a shared instance.
 */
package co.cytero.di.modules.app.networking.json;

import android.content.Context;

import co.cytero.core.api.model.AdsSource;

import com.google.gson.JsonDeserializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeserializersModule_ProvideAdsSourceDeserializerFactory implements Factory<JsonDeserializer<AdsSource>> {
  private final Provider<Context> contextProvider;

  public DeserializersModule_ProvideAdsSourceDeserializerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public JsonDeserializer<AdsSource> get() {
    return provideAdsSourceDeserializer(contextProvider.get());
  }

  public static DeserializersModule_ProvideAdsSourceDeserializerFactory create(Provider<Context> contextProvider) {
    return new DeserializersModule_ProvideAdsSourceDeserializerFactory(contextProvider);
  }

  /**
   * A null from the module throws here, so GsonModule never receives a null adapter from this
   * binding.
   */
  public static JsonDeserializer<AdsSource> provideAdsSourceDeserializer(Context context) {
    return Preconditions.checkNotNullFromProvides(DeserializersModule.provideAdsSourceDeserializer(context));
  }
}
