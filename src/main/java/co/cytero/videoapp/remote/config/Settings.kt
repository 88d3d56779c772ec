/*
 * Turns RemoteSettings into plain values for one platform: each field resolves its RemoteValue for
 * isTV and falls back to a fixed default when the key was absent, except microsite, pobnub and the
 * two custom-link sets, which stay nullable. Values are computed once at construction and never
 * change.
 */
package co.cytero.videoapp.remote.config

import co.cytero.videoapp.remote.config.model.RemotePayWallConfiguration
import co.cytero.videoapp.remote.config.model.RemoteValue

class Settings(remoteSettings: RemoteSettings, private val isTV: Boolean) {
    val isIapEnabled = remoteSettings.iapEnabled?.getValue() ?: false
    val isMomentsEnabled = remoteSettings.momentsEnabled?.getValue() ?: true
    val isGifEnabled = remoteSettings.gifEnabled?.getValue() ?: true
    val showPublishDate = remoteSettings.showPublishDate?.getValue() ?: true
    val microsite = remoteSettings.microsite?.getValue()
    val showBundleContent = remoteSettings.showBundleContent?.getValue() ?: true
    val pobnub = remoteSettings.pubnub?.getValue()
    val settingsCustomLinks = remoteSettings.settingsCustomLinks?.getValue()
    val menuCustomLinks = remoteSettings.menuCustomLinks?.getValue()
    val isTutorialEnabled = remoteSettings.tutorialEnabled?.getValue() ?: true
    /**
     * isTV is a constructor property, so it is set before these initializers call the default URL
     * helpers; a TV build with no privacy_url gets the .txt address.
     */
    val privacyUrl = remoteSettings.privacyUrl?.getValue(false)?: getDefaultPrivacyUrl()
    val termsUrl = remoteSettings.termsUrl?.getValue(false)?: getDefaultTermsUrl()
    val supportEmail = remoteSettings.supportEmail?.getValue() ?: "support@streaming.example"
    /**
     * The fallback holds two messages, each with English and Spanish text.
     */
    val welcomeScreenMessages =
        remoteSettings.welcomeScreenMessages?.getValue()?:
        arrayListOf(
            hashMapOf("en" to "Navigate between a\nvariety of channels",
                "es" to "Navega entre\n" +
                        "una variedad de canales"),
            hashMapOf("en" to "Tag, share, and even create\n" +
                    "GIFs of your favorite scenes",
                "es" to "Pon Etiqueta, Comparte, e incluso crea\n" +
                        "GIFs de tus escenas favoritas"))

    val backgroundPlaybackEnabled = remoteSettings.backgroundPlaybackEnabled?.getValue() ?: false

    val isKidsRestricted = remoteSettings.kidsRestricted?.getValue() ?: false

    val payWallConfiguration = remoteSettings.payWallConfiguration?.getValue() ?: RemotePayWallConfiguration(1)

    private fun getDefaultPrivacyUrl() = if (isTV) "https://streaming.example/app-privacy.txt" else "https://streaming.example/legal/privacy/"

    private fun getDefaultTermsUrl() = if (isTV) "https://streaming.example/app-tos.txt" else "https://streaming.example/legal/tos/"

    /**
     * Passes the platform flag and useAndroidForTV to the value's function; only the two URL
     * fields pass false for the second argument.
     */
    private fun <T> RemoteValue<T>.getValue(useAndroidForTV: Boolean = true): T = value.invoke(
        isTV,
        useAndroidForTV
    )
}
