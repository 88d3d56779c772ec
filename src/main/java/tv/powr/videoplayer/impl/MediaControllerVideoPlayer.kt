/*
 * Plays through a MediaController bound to the background session token instead of driving a
 * player directly. Each session that comes from the mediaSession stream is passed to
 * PowrMediaSessionService. Once the controller connects, it becomes the delegate player, wrapped
 * with the track selector. When the session becomes absent, the controller is released and the
 * delegate cleared. The next session then connects a new controller.
 */
package tv.powr.videoplayer.impl

import android.content.Context

import androidx.media3.session.MediaController
import androidx.media3.session.MediaSession
import androidx.media3.session.SessionToken

import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import tv.powr.videoplayer.impl.local.service.PowrMediaSessionService
import tv.powr.videoplayer.impl.videoPlayer.AsyncVideoPlayer
import tv.powr.videoplayer.impl.videoPlayer.builder.DelegateVideoPlayerBuilder
import tv.powr.videoplayer.impl.videoPlayer.trackselector.PowrTrackSelector

/**
 * Plays through a media controller connected to the background session while a media session is available.
 */
class MediaControllerVideoPlayer(
    private val context: Context,
    private val trackSelector: PowrTrackSelector,
    private val backgroundSessionToken: SessionToken,
    private val mediaSession: Observable<Optional<MediaSession>>,
    private val disposable: CompositeDisposable = CompositeDisposable()
) : AsyncVideoPlayer(disposable) {

    /**
     * A controller connection is started at construction and shared by session emissions until
     * the media session becomes absent; the next session starts a new one.
     */
    private var future: ListenableFuture<MediaController>? = MediaController.Builder(
        context,
        backgroundSessionToken
    ).buildAsync()
    /**
     * Kept apart from the base disposable so release can stop session updates before the base
     * class tears down.
     */
    private val mediaSessionDisposable = CompositeDisposable()

    init {
        mediaSessionDisposable.add(
            this.mediaSession.observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it is Some) {
                        PowrMediaSessionService.setMediaSession(it.value)

                        // Reuses the pending or connected controller; only after a None has
                        // cleared it is a new connection built.
                        val controllerFuture = future ?: MediaController.Builder(
                            context,
                            backgroundSessionToken
                        ).buildAsync().also { future = it }
                        // The listener runs on the thread completing the future; the isCancelled
                        // check stops get from throwing after releaseFuture has cancelled a
                        // pending connection.
                        controllerFuture.addListener({
                            if (controllerFuture.isDone && !controllerFuture.isCancelled) {
                                val player = controllerFuture.get()
                                setPlayer(
                                    DelegateVideoPlayerBuilder(player)
                                        .setTrackSelector(trackSelector)
                                        .build()
                                )
                            }
                        }, MoreExecutors.directExecutor())
                    } else {
                        // Releasing and nulling the future makes the next session start a fresh
                        // connection rather than reuse a released controller.
                        future?.let { MediaController.releaseFuture(it) }
                        future = null
                        PowrMediaSessionService.setMediaSession(null)
                        setPlayer(null)
                    }
                }
        )
    }

    override fun release() {
        // Stopping the subscription first keeps a late session emission from building a new
        // controller after it is released.
        mediaSessionDisposable.dispose()
        future?.let { MediaController.releaseFuture(it) }
        PowrMediaSessionService.setMediaSession(null)
        super.release()
    }
}
