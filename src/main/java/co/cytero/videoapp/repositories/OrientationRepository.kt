/*
 * Relays the orientation values passed to setOrientation and drops consecutive repeats for each
 * subscriber. Being a PublishSubject, it gives a subscriber nothing that was set before it
 * subscribed.
 */
package co.cytero.videoapp.repositories

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class OrientationRepository : IOrientationRepository {
    private val orientation = PublishSubject.create<Int>()

    override fun onOrientationChanged(): Observable<Int> = orientation.distinctUntilChanged()

    override fun setOrientation(orientation: Int) {
        this.orientation.onNext(orientation)
    }
}
