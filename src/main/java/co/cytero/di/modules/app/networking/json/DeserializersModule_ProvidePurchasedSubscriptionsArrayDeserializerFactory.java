/*
 * Hands out the Gson deserializer for PurchasedSubscription[]. GsonModule registers it under the
 * array class, so a whole JSON array of purchases is decoded by it rather than element by element
 * through the single-item adapter. It has no dependencies, so create() returns one shared factory.
 */
package co.cytero.di.modules.app.networking.json;

import co.cytero.core.api.model.PurchasedSubscription;

import com.google.gson.JsonDeserializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeserializersModule_ProvidePurchasedSubscriptionsArrayDeserializerFactory implements Factory<JsonDeserializer<PurchasedSubscription[]>> {
  @Override
  public JsonDeserializer<PurchasedSubscription[]> get() {
    return providePurchasedSubscriptionsArrayDeserializer();
  }

  public static DeserializersModule_ProvidePurchasedSubscriptionsArrayDeserializerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static JsonDeserializer<PurchasedSubscription[]> providePurchasedSubscriptionsArrayDeserializer() {
    return Preconditions.checkNotNullFromProvides(DeserializersModule.providePurchasedSubscriptionsArrayDeserializer());
  }

  /**
   * Lazy holder: built thread-safely on first access from create().
   */
  private static final class InstanceHolder {
    private static final DeserializersModule_ProvidePurchasedSubscriptionsArrayDeserializerFactory INSTANCE = new DeserializersModule_ProvidePurchasedSubscriptionsArrayDeserializerFactory();
  }
}
