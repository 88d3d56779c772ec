/*
 * Contract for turning a video id into a playable stream URL, delivered asynchronously.
 */
package co.cytero.common.data.youtube

import io.reactivex.Single

interface IYoutubeRepository {
    fun getUrl(videoId: String): Single<String>
}
