/*
 * Hands out the Gson deserializer for PlaylistItem. It takes no dependencies, so one shared
 * factory is returned by create(). get() and the static providePlayListItemDeserializer both call
 * DeserializersModule and reject a null result.
 */
package co.cytero.di.modules.app.networking.json;

import co.cytero.core.api.model.PlaylistItem;

import com.google.gson.JsonDeserializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeserializersModule_ProvidePlayListItemDeserializerFactory implements Factory<JsonDeserializer<PlaylistItem>> {
  @Override
  public JsonDeserializer<PlaylistItem> get() {
    return providePlayListItemDeserializer();
  }

  public static DeserializersModule_ProvidePlayListItemDeserializerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static JsonDeserializer<PlaylistItem> providePlayListItemDeserializer() {
    return Preconditions.checkNotNullFromProvides(DeserializersModule.providePlayListItemDeserializer());
  }

  /**
   * Lazy holder: INSTANCE is built thread-safely on first access, without explicit locking.
   */
  private static final class InstanceHolder {
    private static final DeserializersModule_ProvidePlayListItemDeserializerFactory INSTANCE = new DeserializersModule_ProvidePlayListItemDeserializerFactory();
  }
}
