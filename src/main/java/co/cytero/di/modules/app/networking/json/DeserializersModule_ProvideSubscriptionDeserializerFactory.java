/*
 * Gives Dagger the Gson deserializer for Subscription by delegating to the module's static
 * provider; the factory holds no state, so create() hands back a single lazily built instance.
 */
package co.cytero.di.modules.app.networking.json;

import co.cytero.core.api.model.Subscription;

import com.google.gson.JsonDeserializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeserializersModule_ProvideSubscriptionDeserializerFactory implements Factory<JsonDeserializer<Subscription>> {
  @Override
  public JsonDeserializer<Subscription> get() {
    return provideSubscriptionDeserializer();
  }

  public static DeserializersModule_ProvideSubscriptionDeserializerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static JsonDeserializer<Subscription> provideSubscriptionDeserializer() {
    return Preconditions.checkNotNullFromProvides(DeserializersModule.provideSubscriptionDeserializer());
  }

  /**
   * The holder class is loaded only on the first create() call, which is when the instance gets
   * built.
   */
  private static final class InstanceHolder {
    private static final DeserializersModule_ProvideSubscriptionDeserializerFactory INSTANCE = new DeserializersModule_ProvideSubscriptionDeserializerFactory();
  }
}
