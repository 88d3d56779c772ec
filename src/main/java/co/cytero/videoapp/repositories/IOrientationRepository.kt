package co.cytero.videoapp.repositories

import io.reactivex.Observable

/**
 * Tells of each change of the screen's orientation.
 */
interface IOrientationRepository {
    fun onOrientationChanged(): Observable<Int>
    fun setOrientation(orientation: Int)
}
