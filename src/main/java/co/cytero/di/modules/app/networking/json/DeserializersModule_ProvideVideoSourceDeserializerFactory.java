/*
 * Hands out the Gson deserializer for VideoSource. It takes no dependencies, so create() always
 * returns the same factory. get() and the static method delegate to DeserializersModule, and a
 * null result becomes an exception at this binding.
 */
package co.cytero.di.modules.app.networking.json;

import co.cytero.core.api.model.VideoSource;

import com.google.gson.JsonDeserializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeserializersModule_ProvideVideoSourceDeserializerFactory implements Factory<JsonDeserializer<VideoSource>> {
  @Override
  public JsonDeserializer<VideoSource> get() {
    return provideVideoSourceDeserializer();
  }

  public static DeserializersModule_ProvideVideoSourceDeserializerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static JsonDeserializer<VideoSource> provideVideoSourceDeserializer() {
    return Preconditions.checkNotNullFromProvides(DeserializersModule.provideVideoSourceDeserializer());
  }

  /**
   * Created thread-safely by the JVM on the first call to create().
   */
  private static final class InstanceHolder {
    private static final DeserializersModule_ProvideVideoSourceDeserializerFactory INSTANCE = new DeserializersModule_ProvideVideoSourceDeserializerFactory();
  }
}
