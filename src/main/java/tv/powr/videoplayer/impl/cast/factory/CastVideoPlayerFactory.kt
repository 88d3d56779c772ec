/*
 * Builds a cast-backed VideoPlayer from whatever the CastContextProvider emits, wrapping a
 * CastPlayer that uses the given MediaItemConverter. When no cast context is available, the Single
 * yields an empty Optional instead of an error.
 */
package tv.powr.videoplayer.impl.cast.factory

import androidx.media3.cast.CastPlayer
import androidx.media3.cast.MediaItemConverter

import io.reactivex.Single

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import com.gojuno.koptional.toOptional
import tv.powr.videoplayer.VideoPlayer
import tv.powr.videoplayer.impl.videoPlayer.builder.DelegateVideoPlayerBuilder

internal interface CastVideoPlayerFactory {

  fun create(): Single<Optional<VideoPlayer>>

  class Impl(
    private val castContextProvider: CastContextProvider,
    private val mediaItemConverter: MediaItemConverter
  ): CastVideoPlayerFactory {
    override fun create(): Single<Optional<VideoPlayer>> = castContextProvider.provideCastContext()
      .map { castContext ->
        when (castContext) {
          // Mapping this case to null lets toOptional below turn it into None.
          None -> null
          is Some -> {
            val player = CastPlayer(castContext.value, mediaItemConverter)
            // The builder receives the cast context itself as well as the player built from it.
            DelegateVideoPlayerBuilder(player).castContext(castContext.value).build()
          }
        }.toOptional()
      }
  }

}
