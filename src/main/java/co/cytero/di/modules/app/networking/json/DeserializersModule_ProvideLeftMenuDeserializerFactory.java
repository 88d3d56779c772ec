/*
 * Hands out the Gson deserializer for LeftMenu. It takes no inputs, so one shared factory serves
 * every caller. get() and the static method both call DeserializersModule and turn a null result
 * into an exception.
 */
package co.cytero.di.modules.app.networking.json;

import co.cytero.core.api.model.LeftMenu;

import com.google.gson.JsonDeserializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeserializersModule_ProvideLeftMenuDeserializerFactory implements Factory<JsonDeserializer<LeftMenu>> {
  @Override
  public JsonDeserializer<LeftMenu> get() {
    return provideLeftMenuDeserializer();
  }

  public static DeserializersModule_ProvideLeftMenuDeserializerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static JsonDeserializer<LeftMenu> provideLeftMenuDeserializer() {
    return Preconditions.checkNotNullFromProvides(DeserializersModule.provideLeftMenuDeserializer());
  }

  /**
   * Created lazily and thread-safely by the JVM on the first call to create().
   */
  private static final class InstanceHolder {
    private static final DeserializersModule_ProvideLeftMenuDeserializerFactory INSTANCE = new DeserializersModule_ProvideLeftMenuDeserializerFactory();
  }
}
