/*
 * Hands out the Gson deserializer for a single PurchasedSubscription. It has no dependencies, so
 * create() always returns the same shared factory. get() and the static method both delegate to
 * DeserializersModule, and a null result throws before it can reach GsonModule.
 */
package co.cytero.di.modules.app.networking.json;

import co.cytero.core.api.model.PurchasedSubscription;

import com.google.gson.JsonDeserializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeserializersModule_ProvidePurchasedSubscriptionDeserializerFactory implements Factory<JsonDeserializer<PurchasedSubscription>> {
  @Override
  public JsonDeserializer<PurchasedSubscription> get() {
    return providePurchasedSubscriptionDeserializer();
  }

  public static DeserializersModule_ProvidePurchasedSubscriptionDeserializerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static JsonDeserializer<PurchasedSubscription> providePurchasedSubscriptionDeserializer() {
    return Preconditions.checkNotNullFromProvides(DeserializersModule.providePurchasedSubscriptionDeserializer());
  }

  /**
   * The JVM builds INSTANCE lazily and thread-safely the first time create() reads it.
   */
  private static final class InstanceHolder {
    private static final DeserializersModule_ProvidePurchasedSubscriptionDeserializerFactory INSTANCE = new DeserializersModule_ProvidePurchasedSubscriptionDeserializerFactory();
  }
}
