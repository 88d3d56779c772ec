/*
 * Feeds the playback notification its texts, tap action and large icon. The texts are fixed at
 * construction. The icon is loaded asynchronously with Glide into a CacheBitmapCallback, which
 * keeps the last bitmap with its URL and forwards it to the notification's pending callback.
 */
package co.cytero.videoapp.playback.audio

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import co.cytero.videoapp.MainActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager

class MediaDescriptionAdapter(private val applicationContext: Context, private val title: String, private val subtitle: String, private val imageUrl: String) :
    PlayerNotificationManager.MediaDescriptionAdapter {

    /**
     * There is one cache per adapter, so an image already loaded is reused instead of fetched
     * again.
     */
    private val cacheBitmapCallback = CacheBitmapCallback()

    /**
     * Tapping the notification opens MainActivity. Request code 0 with FLAG_UPDATE_CURRENT makes
     * repeated calls refresh the same pending intent.
     */
    override fun createCurrentContentIntent(player: Player): PendingIntent? =
        PendingIntent.getActivity(
            applicationContext,
            0,
            Intent(applicationContext, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT
        )

    override fun getCurrentContentText(player: Player): String? = title

    override fun getCurrentContentTitle(player: Player): String = subtitle

    /**
     * On a cache miss this starts a load and returns null, and the bitmap arrives later through
     * the stored callback. Once the bitmap for imageUrl is cached, it is returned directly. A
     * failed load leaves the cache empty, so the next call tries again.
     */
    override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? =
        if (cacheBitmapCallback.url != imageUrl || cacheBitmapCallback.bitmap == null) {
            // Only the newest callback is kept, so an earlier one still waiting never receives the
            // bitmap.
            cacheBitmapCallback.callback = callback
            Glide.with(applicationContext)
                .asBitmap()
                .load(imageUrl)
                .addListener(LargeIconRequestListener(cacheBitmapCallback, imageUrl))
                .submit()
            null
        } else
            cacheBitmapCallback.bitmap

    private class LargeIconRequestListener(private val callback: CacheBitmapCallback, private val url: String) : RequestListener<Bitmap> {

        /**
         * Returning true marks the failure as handled by this listener.
         */
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean = true

        override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            callback.onBitmap(resource, url)
            return true
        }
    }

    class CacheBitmapCallback() {
        var callback: PlayerNotificationManager.BitmapCallback? = null
        var bitmap: Bitmap? = null
            private set
        var url: String? = null
            private set

        /**
         * The URL is stored with the bitmap, so the cache counts as a hit only for the same image
         * URL.
         */
        fun onBitmap(bitmap: Bitmap, url: String): Unit {
            this.bitmap = bitmap
            this.url = url
            this.callback?.onBitmap(bitmap)
        }
    }
}
