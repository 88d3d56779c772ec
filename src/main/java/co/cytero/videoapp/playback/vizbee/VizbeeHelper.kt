/*
 * Holds the video currently offered for casting in a companion-level field that
 * CyteroSmartPlayAdapter reads when resolving a GUID. Vizbee counts as configured only when the
 * app id string resource is non-empty. tryPlayVizbee returns false without touching the SDK when
 * Vizbee is unconfigured; otherwise it returns the SDK's smartPlay result.
 */
package co.cytero.videoapp.playback.vizbee

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import co.cytero.core.api.model.VideoItem
import co.cytero.core.util.DPLog
import co.cytero.videoapp.R
import co.cytero.videoapp.util.LogTags
import kotlin.jvm.JvmStatic
import tv.vizbee.api.VizbeeContext

class VizbeeHelper {
    companion object {
        /**
         * This plain mutable static has no synchronization; it is set by setCurrentVideo and read
         * by both the adapter and onUrlLoaded.
         */
        var currentVideoItem: VideoItem? = null

        @JvmStatic
        fun isVizbeeConfigured(context: Context): Boolean {
            return !TextUtils.isEmpty(context.getString(R.string.vizbee_app_id))
        }

        @JvmStatic
        fun tryPlayVizbee(
            activity: Activity,
            video: VideoItem,
            position: Long
        ): Boolean {
            if (!isVizbeeConfigured(activity)) return false
            val vizbeeContext: tv.vizbee.api.VizbeeContext =
                tv.vizbee.api.VizbeeContext.getInstance()
            val result: Boolean = vizbeeContext.smartPlay(activity, video, position)
            DPLog.it(LogTags.VIZBEE, "Can play via Vizbee: [$result]")
            return result
        }

        @JvmStatic
        fun setCurrentVideo(vi: VideoItem?) {
            currentVideoItem = vi
        }

        @JvmStatic
        fun onUrlLoaded(url: String, videoUid: String) {
            val item = currentVideoItem
            // The URL is only written when the uid matches the current item, so a late URL for
            // another video is ignored. With no current item, nothing happens.
            if (item != null && item.uid.equals(
                    videoUid
                )
            ) item.url = url
        }
    }
}
