/*
 * Builds a ChatApi only when the remote settings enable chat and give non-blank publish and
 * subscribe keys; otherwise create returns null, so callers must cope with having no chat. The
 * client identifies itself by the session's device id and takes its host and TLS choice from the
 * chat_origin string resource. createChannel derives a per-video channel name.
 */
package co.cytero.videoapp.chat

import android.net.Uri
import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.R
import co.cytero.videoapp.data.Session
import co.cytero.videoapp.remote.config.Settings
import co.cytero.videoapp.util.AppSettings

import com.google.android.gms.common.util.Strings
import com.pubnub.api.PNConfiguration
import com.pubnub.api.PubNub

import kotlin.jvm.JvmStatic

open class ChatApiFactory constructor(
    private val config: Settings,
    private val session: Session
) {

    protected fun createPubNub(): PubNub? {
        val settings = config.pobnub

        if (settings != null
            && settings.enabled
            && !Strings.isEmptyOrWhitespace(settings.publishKey)
            && !Strings.isEmptyOrWhitespace(settings.subscribeKey)
        ) {

            val pnConfiguration = PNConfiguration()
            pnConfiguration.publishKey = settings.publishKey
            pnConfiguration.subscribeKey = settings.subscribeKey
            pnConfiguration.uuid = session.deviceId
            // The chat service's origin is a setting, as the API's endpoint is.
            val origin = Uri.parse(CyteroApplication.getInstance().getString(R.string.chat_origin))
            // authority keeps the host with any port; an https scheme turns TLS on, and any other
            // scheme leaves it off.
            pnConfiguration.origin = origin.authority
            pnConfiguration.isSecure = origin.scheme == "https"

            return PubNub(pnConfiguration)
        }

        return null
    }

    open fun create(): ChatApi? {
        val pubNub = createPubNub()

        if (pubNub != null) {
            return ChatApi(pubNub)
        }

        return null
    }

    companion object {
        @JvmStatic
        fun createChannel(videoItem: VideoItem): String {
            // With microsite "demo" and uid "42" this gives "powr.demo.42", so every viewer of one
            // video on one microsite shares a channel.
            return "powr." + AppSettings.getMicrosite() + "." + videoItem.uid
        }
    }

}
