/*
 * Supplies Gson JsonDeserializer instances for the model types, one binding per type. Every
 * provider is unscoped, so each injection gets a fresh object, and only the AdsSource provider
 * takes an input. Bindings are keyed by the full generic type, which lets the single and array
 * PurchasedSubscription deserializers coexist.
 */
package co.cytero.di.modules.app.networking.json

import android.content.Context
import co.cytero.core.api.model.AdsConfig
import co.cytero.core.api.model.AdsSource
import co.cytero.core.api.model.LeftMenu
import co.cytero.core.api.model.LeftMenuItem
import co.cytero.core.api.model.PlaylistItem
import co.cytero.core.api.model.PurchasedSubscription
import co.cytero.core.api.model.SeriesVideoItem
import co.cytero.core.api.model.Subscription
import co.cytero.core.api.model.VideoSource
import co.cytero.core.api.model.serializer.AdsConfigDeserializer
import co.cytero.core.api.model.serializer.AdsSourceDeserializer
import co.cytero.core.api.model.serializer.LeftMenuDeserializer
import co.cytero.core.api.model.serializer.LeftMenuItemDeserializer
import co.cytero.core.api.model.serializer.PlaylistItemDeserializer
import co.cytero.core.api.model.serializer.PurchasedSubscriptionDeserializer
import co.cytero.core.api.model.serializer.PurchasedSubscriptionsArrayDeserializer
import co.cytero.core.api.model.serializer.SeriesVideoItemDeserializer
import co.cytero.core.api.model.serializer.SubscriptionDeserializer
import co.cytero.core.api.model.serializer.VideoSourceDeserializer
import co.cytero.core.api.model.util.DeviceUtils
import co.cytero.videoapp.R
import com.google.gson.JsonDeserializer
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

@Module
object DeserializersModule {

    @Provides
    @JvmStatic
    fun provideSubscriptionDeserializer(): JsonDeserializer<Subscription> {
        return SubscriptionDeserializer()
    }

    @Provides
    @JvmStatic
    fun provideAdsConfigDeserializer(): JsonDeserializer<AdsConfig> {
        return AdsConfigDeserializer()
    }

    /**
     * Only this deserializer depends on the device, and it needs Context to resolve a string
     * resource.
     */
    @Provides
    @JvmStatic
    fun provideAdsSourceDeserializer(context: Context): JsonDeserializer<AdsSource> {
        // Picks the resource ID by device type; for example, when DeviceUtils.isTV() returns true
        // the TV ads source string is used, otherwise the plain android one.
        val source = if (DeviceUtils.isTV()) {
            R.string.android_tv_ads_source
        } else {
            R.string.android_ads_source
        }
        // The resolved text, not the resource ID, is handed to the deserializer, so the choice is
        // fixed when the deserializer is created.
        return AdsSourceDeserializer(context.getString(source))
    }

    @Provides
    @JvmStatic
    fun provideVideoSourceDeserializer(): JsonDeserializer<VideoSource> {
        return VideoSourceDeserializer()
    }

    @Provides
    @JvmStatic
    fun provideLeftMenuDeserializer(): JsonDeserializer<LeftMenu> {
        return LeftMenuDeserializer()
    }

    @Provides
    @JvmStatic
    fun provideLeftMenuItemDeserializer(): JsonDeserializer<LeftMenuItem> {
        return LeftMenuItemDeserializer()
    }

    @Provides
    @JvmStatic
    fun providePlayListItemDeserializer(): JsonDeserializer<PlaylistItem> {
        return PlaylistItemDeserializer()
    }

    @Provides
    @JvmStatic
    fun provideSeriesVideoItemDeserializer(): JsonDeserializer<SeriesVideoItem> {
        return SeriesVideoItemDeserializer()
    }

    @Provides
    @JvmStatic
    fun providePurchasedSubscriptionDeserializer(): JsonDeserializer<PurchasedSubscription> {
        return PurchasedSubscriptionDeserializer()
    }


    @Provides
    @JvmStatic
    fun providePurchasedSubscriptionsArrayDeserializer(): JsonDeserializer<Array<PurchasedSubscription>> {
        return PurchasedSubscriptionsArrayDeserializer()
    }
}
