/*
 * Lock icon service that reports no videos; its stream completes at once without items.
 */
package co.cytero.common.funnel.lock

import co.cytero.core.api.model.VideoItem

import io.reactivex.Observable

class EmptyLockIconService() : ILockIconService {
    override val lockIconsToShow: Observable<MutableList<VideoItem>> = Observable.empty<MutableList<VideoItem>>()
}
