/*
 * Keeps the lock icon flag on cached videos in step with the session's funnel purchase state. Each
 * emission of funnelPurchasedObservable rechecks every cached item, sets its flag and publishes
 * the locked ones. Items put into the cache later take their flag from the session value current
 * at insertion. Both subscriptions start in the constructor.
 */
package co.cytero.common.funnel.lock

import co.cytero.common.cache.ICacheRepository
import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.data.Session

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class LockIconService(
   private val session: Session,
   private val cacheRepository: ICacheRepository
) : ILockIconService {

    /**
     * A PublishSubject replays nothing, so subscribers see only lists computed after they
     * subscribe.
     */
    private val lockIconsToShowSubject = PublishSubject.create<MutableList<VideoItem>>()
    override val lockIconsToShow: Observable<MutableList<VideoItem>> = lockIconsToShowSubject

    private val disposables = CompositeDisposable()

    init {
        disposables.add(
           session
              .funnelPurchasedObservable
              .map { freeAccess ->
                  val lockIconsToShow = arrayListOf<VideoItem>()

                  for (cachedVideo in cacheRepository.getAllItems()) {
                      val showLockIcon = getLockIconVisibility(cachedVideo, freeAccess)
                      cachedVideo.isLockIconVisible = showLockIcon

                      if (showLockIcon) {
                          lockIconsToShow.add(cachedVideo)
                      }
                  }

                  return@map lockIconsToShow
              }
              .subscribe { showNewLockIcons -> lockIconsToShowSubject.onNext(showNewLockIcons) }
        )

        disposables.add(
           cacheRepository
              .onPutItem()
              .subscribe { video ->
                  val freeAccess = session.getFunnelPurchased()
                  video.isLockIconVisible = getLockIconVisibility(video, freeAccess)
              }
        )
    }

    /**
     * With freeAccess false and all three video flags false the result is true; any one of them
     * true makes it false.
     */
    private fun getLockIconVisibility(videoItem: VideoItem, freeAccess: Boolean): Boolean =
          !freeAccess && !videoItem.freeToWatch && !videoItem.isLiveEvent && !videoItem.isSeries
}
