package co.cytero.videoapp.ads.presenters

/**
 * The ads to play for one video: the ad tag, its placeholders filled, and where the ads stand
 * (before or within the video, or as an ad item of a playlist).
 */
class AdsInfo(val adTagUrl: String, var type: Type) {

    enum class Type {
        Vast,
        Vmap,
        PlylistItem
    }
}
