/*
 * Hands out the Gson deserializer for AdsConfig. The deserializer needs no inputs, so create()
 * always returns one shared factory. get() and the static provideAdsConfigDeserializer both
 * delegate to DeserializersModule and reject a null result.
 */
package co.cytero.di.modules.app.networking.json;

import co.cytero.core.api.model.AdsConfig;

import com.google.gson.JsonDeserializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeserializersModule_ProvideAdsConfigDeserializerFactory implements Factory<JsonDeserializer<AdsConfig>> {
  @Override
  public JsonDeserializer<AdsConfig> get() {
    return provideAdsConfigDeserializer();
  }

  public static DeserializersModule_ProvideAdsConfigDeserializerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static JsonDeserializer<AdsConfig> provideAdsConfigDeserializer() {
    return Preconditions.checkNotNullFromProvides(DeserializersModule.provideAdsConfigDeserializer());
  }

  /**
   * Holder class: the JVM creates INSTANCE, thread-safely and without locks, the first time
   * create() touches it.
   */
  private static final class InstanceHolder {
    private static final DeserializersModule_ProvideAdsConfigDeserializerFactory INSTANCE = new DeserializersModule_ProvideAdsConfigDeserializerFactory();
  }
}
