/*
 * Gson target for the JSON stored under the micro site key; each property maps one JSON key to a
 * RemoteValue, and any key absent from the JSON leaves its property null so Settings substitutes a
 * default.
 */
package co.cytero.videoapp.remote.config

import co.cytero.videoapp.remote.config.model.RemoteCustomLinks
import co.cytero.videoapp.remote.config.model.RemotePayWallConfiguration
import co.cytero.videoapp.remote.config.model.RemotePubNubConfiguration
import co.cytero.videoapp.remote.config.model.RemoteValue
import com.google.gson.annotations.SerializedName
import java.util.ArrayList
import java.util.HashMap

class RemoteSettings{
    @SerializedName("iap_enabled")
    val iapEnabled: RemoteValue<Boolean>? = null

    @SerializedName("moments_enabled")
    val momentsEnabled: RemoteValue<Boolean>? = null

    @SerializedName("gif_enabled")
    val gifEnabled: RemoteValue<Boolean>? = null

    @SerializedName("show_publish_date")
    val showPublishDate: RemoteValue<Boolean>? = null

    /**
     * Read from the microsite_override key; Settings passes it on without a default, so it can
     * stay null.
     */
    @SerializedName("microsite_override")
    val microsite: RemoteValue<String>? = null

    @SerializedName("show_bundle_content")
    val showBundleContent: RemoteValue<Boolean>? = null

    /**
     * Filled from the chat_configuration key and exposed by Settings as pobnub, with no default.
     */
    @SerializedName("chat_configuration")
    val pubnub: RemoteValue<RemotePubNubConfiguration>? = null

    @SerializedName("settings_custom_links")
    val settingsCustomLinks: RemoteValue<RemoteCustomLinks>? = null

    @SerializedName("menu_custom_links")
    val menuCustomLinks: RemoteValue<RemoteCustomLinks>? = null

    @SerializedName("tutorial_enabled")
    val tutorialEnabled: RemoteValue<Boolean>? = null

    @SerializedName("background_playback_enabled")
    val backgroundPlaybackEnabled: RemoteValue<Boolean>? = null

    /**
     * Settings resolves this and terms_url with useAndroidForTV false, unlike every other field.
     */
    @SerializedName("privacy_url")
    val privacyUrl: RemoteValue<String>? = null

    @SerializedName("terms_url")
    val termsUrl: RemoteValue<String>? = null

    @SerializedName("support_email")
    val supportEmail: RemoteValue<String>? = null

    /**
     * A list of maps; the fallback in Settings keys each map by "en" and "es".
     */
    @SerializedName("welcome_screen_messages")
    val welcomeScreenMessages: RemoteValue<ArrayList<HashMap<String, String>>>? = null

    @SerializedName("kids_restricted")
    val kidsRestricted: RemoteValue<Boolean>? = null

    @SerializedName("paywall_configuration")
    val payWallConfiguration: RemoteValue<RemotePayWallConfiguration>? = null
}
