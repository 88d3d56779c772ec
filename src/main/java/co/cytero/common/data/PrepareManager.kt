/*
 * Prepares a video item for playback on the io scheduler. It first fetches the item's series if
 * the cache lacks it, then resolves a playable URL through UrlLoader. It copies the URL, the DRM
 * config and the paid-access flag onto the same item and re-emits it. On a LoadUrlException the
 * item gets a placeholder URL, and the error still propagates to the subscriber.
 */
package co.cytero.common.data

import co.cytero.common.cache.ICacheRepository
import co.cytero.common.data.youtube.YoutubeRepository
import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.repositories.BaseDPLog

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class PrepareManager(private val dataRepository: IDataRepository,
                     private val cacheRepository: ICacheRepository) {
  val urlLoader : UrlLoader = UrlLoader(YoutubeRepository(), dataRepository, BaseDPLog())

  fun prepare(videoItem: VideoItem): Observable<VideoItem> {
    return Observable.just(videoItem)
            .flatMap { this.cacheSeriesIfNeeded(it).toObservable() }
            .flatMap { this.fillVideoUrl(it).toObservable() }
            .subscribeOn(Schedulers.io())
  }

  private fun fillVideoUrl(videoItem: VideoItem): Single<VideoItem> {
    // The URL is cleared first, so a failure other than LoadUrlException leaves no stale URL on
    // the item.
    videoItem.clearUrl()
    return urlLoader.load(videoItem)
            .map { urlData ->
              videoItem.setUrl(urlData.url, urlData.urlType)
              videoItem.drmConfig = urlData.drmConfig
              videoItem.paidAccess = urlData.paidAccess
              videoItem.source?.setCyteroSource()
              videoItem
            }
            .doOnError { e ->
              if (e is LoadUrlException) {
                when (e.exceptionType) {

                  ExceptionType.UNPLAYABLE -> videoItem.setUrl("video/unplayable", null)
                  ExceptionType.GEOBLOCKED -> videoItem.setUrl("video/geoblocked", null)
                  ExceptionType.PRIVATE -> videoItem.setUrl("video/private", null)
                  // YouTube failures get the same unplayable placeholder as UNPLAYABLE.
                  ExceptionType.YOUTUBE -> {
                    videoItem.setUrl("video/unplayable", null)
                  }
                }
              }
            }
  }

  private fun cacheSeriesIfNeeded(videoItem: VideoItem): Single<VideoItem> {
    val single: Single<VideoItem>
    val seriesUid = videoItem.getSeriesUid()
    if (seriesUid == null) {
      single = Single.just(videoItem)
    } else {
      single = if (cacheRepository.getItemByUid(seriesUid) != null) {
        Single.just(videoItem)
      } else {
        // The fetched series is discarded and the original item continues down the chain. A fetch
        // error fails the whole prepare call.
        dataRepository.getSeries(seriesUid).map { videoItem }
      }
    }
    return single
  }

}
