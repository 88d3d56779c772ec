/*
 * Feeds GsonModule.provideGson from ten deserializer providers held in fields. get() resolves
 * every provider in a fixed order and passes the results positionally. The factory itself keeps no
 * Gson, so a single shared instance exists only through the scoping the component wraps around
 * this factory. The constructor and create() take the same ten providers in the same order. The
 * static provideGson can be called directly when the deserializers are already in hand.
 */
package co.cytero.di.modules.app.networking.json;

import co.cytero.core.api.model.AdsConfig;
import co.cytero.core.api.model.AdsSource;
import co.cytero.core.api.model.LeftMenu;
import co.cytero.core.api.model.LeftMenuItem;
import co.cytero.core.api.model.PlaylistItem;
import co.cytero.core.api.model.PurchasedSubscription;
import co.cytero.core.api.model.SeriesVideoItem;
import co.cytero.core.api.model.Subscription;
import co.cytero.core.api.model.VideoSource;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GsonModule_ProvideGsonFactory implements Factory<Gson> {
  /**
   * The ten fields follow the parameter order of GsonModule.provideGson. Because all ten generic
   * types differ, the compiler rejects any swap between them in get() or the constructor.
   */
  private final Provider<JsonDeserializer<Subscription>> subscriptionDeserializerProvider;
  private final Provider<JsonDeserializer<AdsConfig>> adsConfigDeserializerProvider;
  private final Provider<JsonDeserializer<AdsSource>> adsSourceDeserializerProvider;
  private final Provider<JsonDeserializer<VideoSource>> videoSourceDeserializerProvider;
  private final Provider<JsonDeserializer<LeftMenu>> leftMenuDeserializerProvider;
  private final Provider<JsonDeserializer<LeftMenuItem>> leftMenuItemDeserializerProvider;
  private final Provider<JsonDeserializer<PlaylistItem>> playlistItemDeserializerProvider;
  private final Provider<JsonDeserializer<SeriesVideoItem>> seriesVideoItemDeserializerProvider;
  private final Provider<JsonDeserializer<PurchasedSubscription>> purchasedSubscriptionDeserializerProvider;
  /**
   * In Java, PurchasedSubscription[] is the same class as Kotlin's Array<PurchasedSubscription>,
   * so this provider matches the array binding that GsonModule asks for.
   */
  private final Provider<JsonDeserializer<PurchasedSubscription[]>> purchasedSubscriptionsArrayDeserializerProvider;

  /**
   * Only stores the providers; no deserializer is built until get() runs.
   */
  public GsonModule_ProvideGsonFactory(Provider<JsonDeserializer<Subscription>> subscriptionDeserializerProvider, Provider<JsonDeserializer<AdsConfig>> adsConfigDeserializerProvider, Provider<JsonDeserializer<AdsSource>> adsSourceDeserializerProvider, Provider<JsonDeserializer<VideoSource>> videoSourceDeserializerProvider, Provider<JsonDeserializer<LeftMenu>> leftMenuDeserializerProvider, Provider<JsonDeserializer<LeftMenuItem>> leftMenuItemDeserializerProvider, Provider<JsonDeserializer<PlaylistItem>> playlistItemDeserializerProvider, Provider<JsonDeserializer<SeriesVideoItem>> seriesVideoItemDeserializerProvider, Provider<JsonDeserializer<PurchasedSubscription>> purchasedSubscriptionDeserializerProvider, Provider<JsonDeserializer<PurchasedSubscription[]>> purchasedSubscriptionsArrayDeserializerProvider) {
    this.subscriptionDeserializerProvider = subscriptionDeserializerProvider;
    this.adsConfigDeserializerProvider = adsConfigDeserializerProvider;
    this.adsSourceDeserializerProvider = adsSourceDeserializerProvider;
    this.videoSourceDeserializerProvider = videoSourceDeserializerProvider;
    this.leftMenuDeserializerProvider = leftMenuDeserializerProvider;
    this.leftMenuItemDeserializerProvider = leftMenuItemDeserializerProvider;
    this.playlistItemDeserializerProvider = playlistItemDeserializerProvider;
    this.seriesVideoItemDeserializerProvider = seriesVideoItemDeserializerProvider;
    this.purchasedSubscriptionDeserializerProvider = purchasedSubscriptionDeserializerProvider;
    this.purchasedSubscriptionsArrayDeserializerProvider = purchasedSubscriptionsArrayDeserializerProvider;
  }

  @Override
  public Gson get() {
    // Each provider is asked once per call. If this factory is used without a scoping wrapper,
    // every get() builds a new Gson. Whether it also gets new deserializers depends on how each of
    // them is scoped.
    return provideGson(subscriptionDeserializerProvider.get(), adsConfigDeserializerProvider.get(), adsSourceDeserializerProvider.get(), videoSourceDeserializerProvider.get(), leftMenuDeserializerProvider.get(), leftMenuItemDeserializerProvider.get(), playlistItemDeserializerProvider.get(), seriesVideoItemDeserializerProvider.get(), purchasedSubscriptionDeserializerProvider.get(), purchasedSubscriptionsArrayDeserializerProvider.get());
  }

  /**
   * The entry the component uses to wire the factory; it does nothing beyond the constructor.
   */
  public static GsonModule_ProvideGsonFactory create(Provider<JsonDeserializer<Subscription>> subscriptionDeserializerProvider, Provider<JsonDeserializer<AdsConfig>> adsConfigDeserializerProvider, Provider<JsonDeserializer<AdsSource>> adsSourceDeserializerProvider, Provider<JsonDeserializer<VideoSource>> videoSourceDeserializerProvider, Provider<JsonDeserializer<LeftMenu>> leftMenuDeserializerProvider, Provider<JsonDeserializer<LeftMenuItem>> leftMenuItemDeserializerProvider, Provider<JsonDeserializer<PlaylistItem>> playlistItemDeserializerProvider, Provider<JsonDeserializer<SeriesVideoItem>> seriesVideoItemDeserializerProvider, Provider<JsonDeserializer<PurchasedSubscription>> purchasedSubscriptionDeserializerProvider, Provider<JsonDeserializer<PurchasedSubscription[]>> purchasedSubscriptionsArrayDeserializerProvider) {
    return new GsonModule_ProvideGsonFactory(subscriptionDeserializerProvider, adsConfigDeserializerProvider, adsSourceDeserializerProvider, videoSourceDeserializerProvider, leftMenuDeserializerProvider, leftMenuItemDeserializerProvider, playlistItemDeserializerProvider, seriesVideoItemDeserializerProvider, purchasedSubscriptionDeserializerProvider, purchasedSubscriptionsArrayDeserializerProvider);
  }

  /**
   * Builds the Gson from deserializers already held by the caller, with no providers involved.
   */
  public static Gson provideGson(JsonDeserializer<Subscription> subscriptionDeserializer, JsonDeserializer<AdsConfig> adsConfigDeserializer, JsonDeserializer<AdsSource> adsSourceDeserializer, JsonDeserializer<VideoSource> videoSourceDeserializer, JsonDeserializer<LeftMenu> leftMenuDeserializer, JsonDeserializer<LeftMenuItem> leftMenuItemDeserializer, JsonDeserializer<PlaylistItem> playlistItemDeserializer, JsonDeserializer<SeriesVideoItem> seriesVideoItemDeserializer, JsonDeserializer<PurchasedSubscription> purchasedSubscriptionDeserializer, JsonDeserializer<PurchasedSubscription[]> purchasedSubscriptionsArrayDeserializer) {
    // checkNotNullFromProvides turns a null from the module into a NullPointerException here,
    // naming this binding.
    return Preconditions.checkNotNullFromProvides(GsonModule.provideGson(subscriptionDeserializer, adsConfigDeserializer, adsSourceDeserializer, videoSourceDeserializer, leftMenuDeserializer, leftMenuItemDeserializer, playlistItemDeserializer, seriesVideoItemDeserializer, purchasedSubscriptionDeserializer, purchasedSubscriptionsArrayDeserializer));
  }
}
