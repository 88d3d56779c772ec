package co.cytero.videoapp.ads.presenters

/**
 * A VMAP ad tag: the ad breaks of the whole video, which the IMA SDK plays at their times.
 */
class VmapAdsPresenter : AdsPresenter(AdsInfo.Type.Vmap)
