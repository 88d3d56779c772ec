/*
 * Hands out the Gson deserializer for LeftMenuItem. It takes no dependencies, so create() returns
 * the same factory every time. Both get() and the static provideLeftMenuItemDeserializer delegate
 * to DeserializersModule and throw if it returns null.
 */
package co.cytero.di.modules.app.networking.json;

import co.cytero.core.api.model.LeftMenuItem;

import com.google.gson.JsonDeserializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeserializersModule_ProvideLeftMenuItemDeserializerFactory implements Factory<JsonDeserializer<LeftMenuItem>> {
  @Override
  public JsonDeserializer<LeftMenuItem> get() {
    return provideLeftMenuItemDeserializer();
  }

  public static DeserializersModule_ProvideLeftMenuItemDeserializerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static JsonDeserializer<LeftMenuItem> provideLeftMenuItemDeserializer() {
    return Preconditions.checkNotNullFromProvides(DeserializersModule.provideLeftMenuItemDeserializer());
  }

  /**
   * The JVM initialises this holder, thread-safely, only when create() first reads INSTANCE.
   */
  private static final class InstanceHolder {
    private static final DeserializersModule_ProvideLeftMenuItemDeserializerFactory INSTANCE = new DeserializersModule_ProvideLeftMenuItemDeserializerFactory();
  }
}
