package co.cytero.common.playback

import android.view.ViewGroup

import co.cytero.videoapp.ads.IAdsPlayerConnector

/**
 * What a playback manager reaches on its screen: the player as the ads see it, and the view the
 * ads are drawn in (none where the screen shows no ads).
 */
interface PlaybackConnector {
    val playerConnector: IAdsPlayerConnector
    val adsContainer: ViewGroup?
}
