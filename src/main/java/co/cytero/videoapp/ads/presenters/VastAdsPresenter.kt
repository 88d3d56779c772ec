package co.cytero.videoapp.ads.presenters

/**
 * A VAST ad tag: one ad before the video.
 */
class VastAdsPresenter : AdsPresenter(AdsInfo.Type.Vast)
