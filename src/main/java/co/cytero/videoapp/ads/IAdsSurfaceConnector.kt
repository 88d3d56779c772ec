package co.cytero.videoapp.ads

/**
 * The surface an ad plays on; its size goes into the ad request.
 */
interface IAdsSurfaceConnector {

    val videoPlayerWidth: Int

    val videoPlayerHeight: Int
}
