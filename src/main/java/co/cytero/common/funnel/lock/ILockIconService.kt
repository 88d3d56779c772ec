/*
 * Source of lists of videos whose lock icon should be shown.
 */
package co.cytero.common.funnel.lock

import co.cytero.core.api.model.VideoItem

import io.reactivex.Observable

interface ILockIconService {
    val lockIconsToShow: Observable<MutableList<VideoItem>>
}
