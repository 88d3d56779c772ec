/*
 * Builds the one Gson the networking layer parses with. provideGson takes ten deserializers from
 * the graph, which includes DeserializersModule. It registers each one against its model class and
 * sets a single date pattern. Because the binding is @Singleton, every consumer in a component
 * shares one instance, built the first time it is requested.
 */
package co.cytero.di.modules.app.networking.json

import co.cytero.core.api.model.AdsConfig
import co.cytero.core.api.model.AdsSource
import co.cytero.core.api.model.LeftMenu
import co.cytero.core.api.model.LeftMenuItem
import co.cytero.core.api.model.PlaylistItem
import co.cytero.core.api.model.PurchasedSubscription
import co.cytero.core.api.model.SeriesVideoItem
import co.cytero.core.api.model.Subscription
import co.cytero.core.api.model.VideoSource
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlin.jvm.JvmStatic

/**
 * The API's Gson: the model deserializers, and dates in ISO 8601 (UTC).
 */
@Module(includes = [DeserializersModule::class])
object GsonModule {

    /**
     * The pattern treats T and Z as literal characters, so the text must carry them exactly where
     * they sit in the pattern. registerTypeAdapter binds each deserializer to that exact class
     * only, so subclasses of these models are read by Gson's default reflection. The array type
     * needs its own registration because the PurchasedSubscription adapter does not cover
     * PurchasedSubscription[].
     */
    @Provides
    @Singleton
    @JvmStatic
    fun provideGson(
        subscriptionDeserializer: JsonDeserializer<Subscription>,
        adsConfigDeserializer: JsonDeserializer<AdsConfig>,
        adsSourceDeserializer: JsonDeserializer<AdsSource>,
        videoSourceDeserializer: JsonDeserializer<VideoSource>,
        leftMenuDeserializer: JsonDeserializer<LeftMenu>,
        leftMenuItemDeserializer: JsonDeserializer<LeftMenuItem>,
        playlistItemDeserializer: JsonDeserializer<PlaylistItem>,
        seriesVideoItemDeserializer: JsonDeserializer<SeriesVideoItem>,
        purchasedSubscriptionDeserializer: JsonDeserializer<PurchasedSubscription>,
        purchasedSubscriptionsArrayDeserializer: JsonDeserializer<Array<PurchasedSubscription>>
    ): Gson = GsonBuilder()
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        .registerTypeAdapter(Subscription::class.java, subscriptionDeserializer)
        .registerTypeAdapter(AdsConfig::class.java, adsConfigDeserializer)
        .registerTypeAdapter(AdsSource::class.java, adsSourceDeserializer)
        .registerTypeAdapter(VideoSource::class.java, videoSourceDeserializer)
        .registerTypeAdapter(LeftMenu::class.java, leftMenuDeserializer)
        .registerTypeAdapter(LeftMenuItem::class.java, leftMenuItemDeserializer)
        .registerTypeAdapter(PlaylistItem::class.java, playlistItemDeserializer)
        .registerTypeAdapter(SeriesVideoItem::class.java, seriesVideoItemDeserializer)
        .registerTypeAdapter(PurchasedSubscription::class.java, purchasedSubscriptionDeserializer)
        .registerTypeAdapter(Array<PurchasedSubscription>::class.java, purchasedSubscriptionsArrayDeserializer)
        .create()
}
