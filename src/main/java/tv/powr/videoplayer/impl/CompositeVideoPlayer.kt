/*
 * Chooses between a cast player and a local player from the cast session state and the app's
 * visibility, and hands the chosen one to the base class through setPlayer. Visibility, the
 * current media item and the local player's media session are kept in behavior subjects that the
 * init pipelines read. Everything is owned by one CompositeDisposable, and disposing it also
 * releases the media session. No player is created until moveFromBackground or moveToBackground
 * has been called at least once, because combineLatest waits for a visibility value. Setting a DAI
 * media item while casting ends the cast session.
 */
package tv.powr.videoplayer.impl

import android.app.PendingIntent
import android.content.Context

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.session.MediaSession

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import io.reactivex.subjects.BehaviorSubject

import java.util.UUID

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import com.gojuno.koptional.rxjava2.filterSome
import tv.powr.videoplayer.SwitchVideoPlayer
import tv.powr.videoplayer.VideoPlayer
import tv.powr.videoplayer.closedCaption.ClosedCaption
import tv.powr.videoplayer.closedCaption.ClosedCaptionManager
import tv.powr.videoplayer.impl.cast.CastContextWrapper
import tv.powr.videoplayer.impl.cast.factory.CastContextProvider
import tv.powr.videoplayer.impl.cast.factory.CastVideoPlayerFactory
import tv.powr.videoplayer.impl.local.factory.VideoPlayerFactory
import tv.powr.videoplayer.impl.videoPlayer.AsyncVideoPlayer
import tv.powr.videoplayer.impl.videoPlayer.CastVideoPlayer

/**
 * Delegates to different players based on availability of casting.
 */
class CompositeVideoPlayer(
    private val context: Context,
    private val castContextProvider: CastContextProvider,
    private val isBackgroundEnabled: Boolean,
    private val videoPlayerFactory: VideoPlayerFactory,
    private val castVideoPlayerFactory: CastVideoPlayerFactory,
    private val sessionActivity: PendingIntent?,
    private val disposable: CompositeDisposable = CompositeDisposable()
) : AsyncVideoPlayer(disposable),
    SwitchVideoPlayer {

    /**
     * Shares this player's disposable, so cast listeners are torn down with the player.
     */
    private val castContextWrapper = CastContextWrapper(
        disposable = disposable,
        castContextProvider = castContextProvider
    )

    private val visibilitySubject = BehaviorSubject.create<Boolean>()
    private val mediaItemSubject = BehaviorSubject.create<MediaItem>()
    /**
     * Holds the session built for the current local player, or None once released; a
     * BehaviorSubject so late subscribers get the current session at once.
     */
    private val mediaSessionSubject = BehaviorSubject.create<Optional<MediaSession>>()

    val mediaSession: Observable<Optional<MediaSession>> = mediaSessionSubject

    /**
     * Follows whichever player is current, narrowing each emission to VideoPlayer so captions are
     * reapplied when the player switches.
     */
    private val closedCaptionManager = ClosedCaptionManager(
        disposable = disposable,
        playerObservable = asyncPlayer
            .map {
                if (it is Some) {
                    val videoPlayer = it.value as VideoPlayer
                    Some(videoPlayer)
                } else {
                    None
                }
            }
    )

    override val playerType: Observable<SwitchVideoPlayer.PlayerType> =
        castContextWrapper.isCasting()
            .distinctUntilChanged()
            .map { isCastSessionAvailable ->
                if (isCastSessionAvailable) {
                    // The device name is read when the cast state changes, not kept in sync
                    // afterwards.
                    SwitchVideoPlayer.PlayerType.Cast(castContextWrapper.castDeviceName)
                } else {
                    SwitchVideoPlayer.PlayerType.Local
                }
            }


    init {
        // Release the media session on disposal
        disposable.add(
            Disposables.fromAction {
                releaseMediaSession()
            }
        )

        // Setup player switcher when casting is connected / visibility changes
        disposable.add(
            Observable.combineLatest(
                castContextWrapper.isCasting().distinctUntilChanged(),
                visibilitySubject.distinctUntilChanged(),
                ::Pair
            ).observeOn(AndroidSchedulers.mainThread())
                .withLatestFrom(
                    asyncPlayer,
                    // needs opening parentheses to distinguish between a simple Triple(x, y, z) and Triple((x,y),z)
                    ({ (isCast, isVisible), player ->
                        Triple(isCast, isVisible, player)
                    })
                )
                .switchMap { (isCast, isVisible, player) ->
                    when {
                        // While casting, a cast player is created only if the current player is
                        // not one already; otherwise nothing is emitted and the current player
                        // stays.
                        isCast -> if (player.toNullable() !is CastVideoPlayer) {
                            createCastPlayer()
                        } else Observable.empty()

                        // Visible and not casting: a local player is built if there is none or if
                        // casting just ended; an existing local player is kept.
                        isVisible -> if (player is None || player.toNullable() is CastVideoPlayer) {
                            createLocalPlayer()
                        } else Observable.empty()

                        // Hidden with background playback off emits None, e.g. isCast=false,
                        // isVisible=false gives (None, old), which releases the session and the
                        // old player and clears the current one; with background on, playback
                        // continues.
                        !isBackgroundEnabled -> Observable.just(None)
                        else -> Observable.empty()
                    }.map { newPlayer -> Pair(newPlayer, player) }
                }
                .subscribe { (newPlayer, oldPlayer) ->
                    if (newPlayer is None || newPlayer.toNullable() is CastVideoPlayer) {
                        // Not done for a new local player, whose factory has just built its own
                        // session through createOrGetMediaSession and must keep it.
                        releaseMediaSession()
                    }
                    // The old player comes from the snapshot taken by withLatestFrom and is
                    // released before the new one is installed.
                    oldPlayer.toNullable()?.release()
                    setPlayer(newPlayer.toNullable())
                }
        )

        // End the cast session when a DAI media item is set while casting
        disposable.add(
            castContextProvider.provideCastContext()
                .filterSome()
                .flatMapObservable { castContext ->
                    Observable.combineLatest(
                        mediaItemSubject,
                        playerType
                    ) { mediaItem, playerType -> Triple(mediaItem, playerType, castContext) }
                }.subscribe { (mediaItem, playerType, castContext) ->
                    if (mediaItem.isDai() && playerType is SwitchVideoPlayer.PlayerType.Cast) {
                        // Passing true also stops playback on the receiver; the cast-state change
                        // then makes the switcher return to a local player if visible.
                        castContext.sessionManager.endCurrentSession(true)
                    }
                }
        )
    }

    override fun selectClosedCaption(closedCaption: ClosedCaption) {
        closedCaptionManager.selectClosedCaption(closedCaption)
    }

    override fun clearClosedCaptionSelection() {
        closedCaptionManager.clearClosedCaptionSelection()
    }

    override fun setMediaItem(mediaItem: MediaItem, position: Long) {
        // Published before delegating so the DAI check sees the item even while casting.
        mediaItemSubject.onNext(mediaItem)
        super.setMediaItem(mediaItem, position)
    }

    private fun releaseMediaSession() {
        // The session is released first, then None tells subscribers to stop using it.
        mediaSessionSubject.value
            ?.toNullable()
            ?.let { mediaSession ->
                mediaSession.release()
            }

        mediaSessionSubject.onNext(None)
    }

    private fun createCastPlayer(): Observable<Optional<VideoPlayer>> =
        castVideoPlayerFactory.create()
            .toObservable()

    /**
     * The factory calls back into createOrGetMediaSession with its own Player, so the session
     * wraps that player.
     */
    private fun createLocalPlayer(): Observable<Optional<VideoPlayer>> =
        videoPlayerFactory
            .create(
                context = context,
                mediaSessionFactory = ::createOrGetMediaSession,
            )
            .map<Optional<VideoPlayer>> { Some(it) }
            .toObservable()

    private fun createOrGetMediaSession(
        player: Player
    ): MediaSession {
        // A fresh random id keeps a new session from clashing with one that has not yet been
        // released.
        val mediaSession = MediaSession.Builder(context, player)
            .setNullableSessionActivity(sessionActivity)
            .setId(UUID.randomUUID().toString())
            .build()
        mediaSessionSubject.onNext(Some(mediaSession))
        return mediaSession
    }

    private fun MediaSession.Builder.setNullableSessionActivity(sessionActivity: PendingIntent?): MediaSession.Builder =
        if (sessionActivity == null)
            /**
             * With no session activity, the builder is returned unchanged.
             */
            this
        else
            setSessionActivity(sessionActivity)

    override fun moveFromBackground() {
        // Drives the switcher; the first call here or in moveToBackground is what lets player
        // creation start.
        visibilitySubject.onNext(true)
    }

    override fun moveToBackground() {
        visibilitySubject.onNext(false)
    }

    /**
     * DAI streams are recognised by the "ssai" URI scheme; an item without local configuration is
     * never DAI.
     */
    private fun MediaItem.isDai() = localConfiguration?.uri?.scheme == "ssai"
}
