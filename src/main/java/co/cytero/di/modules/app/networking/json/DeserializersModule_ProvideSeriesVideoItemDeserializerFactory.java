/*
 * Hands out the Gson deserializer for SeriesVideoItem. The deserializer needs no inputs, so
 * create() returns a single shared factory. get() and the static
 * provideSeriesVideoItemDeserializer both delegate to DeserializersModule and throw if it returns
 * null.
 */
package co.cytero.di.modules.app.networking.json;

import co.cytero.core.api.model.SeriesVideoItem;

import com.google.gson.JsonDeserializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeserializersModule_ProvideSeriesVideoItemDeserializerFactory implements Factory<JsonDeserializer<SeriesVideoItem>> {
  @Override
  public JsonDeserializer<SeriesVideoItem> get() {
    return provideSeriesVideoItemDeserializer();
  }

  public static DeserializersModule_ProvideSeriesVideoItemDeserializerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static JsonDeserializer<SeriesVideoItem> provideSeriesVideoItemDeserializer() {
    return Preconditions.checkNotNullFromProvides(DeserializersModule.provideSeriesVideoItemDeserializer());
  }

  /**
   * The JVM initialises INSTANCE lazily and thread-safely when create() first reads it.
   */
  private static final class InstanceHolder {
    private static final DeserializersModule_ProvideSeriesVideoItemDeserializerFactory INSTANCE = new DeserializersModule_ProvideSeriesVideoItemDeserializerFactory();
  }
}
