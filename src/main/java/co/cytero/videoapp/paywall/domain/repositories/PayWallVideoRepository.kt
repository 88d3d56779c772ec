package co.cytero.videoapp.paywall.domain.repositories

import io.reactivex.Maybe

/**
 * The raw resource of the paywall's looping background video, if there is one.
 */
interface PayWallVideoRepository {
    fun getVideoId(): Maybe<Int>
}
