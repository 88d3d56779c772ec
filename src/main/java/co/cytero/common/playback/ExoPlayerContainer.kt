/*
 * Wraps one ExoPlayer instance and republishes its lifecycle as Rx streams. Construction must
 * inject the caption manager first, then build the track selector from it and the player from that
 * selector. initWithPlayer lets the caller configure the player, resets the subtitle list to empty
 * and attaches a listener that maps ExoPlayer states onto PlayerState values, reporting analytics
 * on buffering, resumption and completion. prepare raises a flag so the next READY is emitted as
 * PREPARED. Playback errors go to a separate event stream that onPlayerEvent filters by type.
 */
package co.cytero.common.playback

import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.util.DPLog
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.playback.closedcaptions.ClosedCaptionsManager
import co.cytero.videoapp.playback.closedcaptions.CyteroTrackSelector
import co.cytero.videoapp.util.PlayerUtil

import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist.Rendition
import com.google.android.exoplayer2.ui.SubtitleView

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

class ExoPlayerContainer() {

	@Inject
	lateinit var closedCaptionManager: ClosedCaptionsManager

	val TAG = "ExoPlayerContainer"
	/**
	 * Has no value until initWithPlayer emits the empty list; after that, each new subscriber gets
	 * the latest list at once.
	 */
	private val mSubtitlesSubject = BehaviorSubject.create<List<Rendition>>()
	private val mPlayer: SimpleExoPlayer
	private val trackSelector: CyteroTrackSelector
	private val playerEventSubject = PublishSubject.create<PlayerEvent>()
	/**
	 * Starts at IDLE, so subscribers always get a current state and the first callback has a
	 * previous state to compare against.
	 */
	private val playerStateSubject = BehaviorSubject.createDefault(PlayerState.IDLE)

	/**
	 * Set only by prepare and cleared by the first READY after it.
	 */
	private var mIsPreparing: Boolean = false

	init {
		CyteroApplication.getInstance().appComponent.inject(this)
		trackSelector = CyteroTrackSelector(closedCaptionManager)
		mPlayer = SimpleExoPlayer.Builder(CyteroApplication.getInstance()).setTrackSelector(trackSelector).build()
	}

	fun initWithPlayer(
			initWithPlayer: (SimpleExoPlayer) -> Unit
	) {
		initWithPlayer(mPlayer)
		mSubtitlesSubject.onNext(emptyList())
		// Each call adds a further listener, so calling this twice makes every state be emitted
		// twice.
		mPlayer.addListener(object : Player.Listener{
			override fun onLoadingChanged(isLoading: Boolean) {
				//nop
			}

			override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
				//nop
			}

			override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
				// Read before any onNext below, so it holds the previous state rather than the new
				// one.
				val currentState = playerStateSubject.value
				DPLog.it(TAG, "onPlayerStateChanged: from  [%s] to [%s]",
				         currentState,
				         playbackStateToString(playbackState)
				)
				when (playbackState) {
					Player.STATE_IDLE -> {
						playerStateSubject.onNext(PlayerState.IDLE)
					}
					Player.STATE_BUFFERING -> {
						AnalyticsHelper.videoPlayingPaused()
						playerStateSubject.onNext(PlayerState.BUFFERING)
					}
					Player.STATE_READY -> {
						// Resume is reported only on entering READY from IDLE or BUFFERING while
						// playWhenReady is true. For example, BUFFERING then READY with
						// playWhenReady true reports a resume, while READY then READY does not.
						if ((currentState == PlayerState.IDLE || currentState == PlayerState.BUFFERING)
						    && mPlayer.playWhenReady) {
							AnalyticsHelper.videoPlayingResumed()
						}
						// The first READY after prepare refreshes subtitles and emits PREPARED
						// instead of READY; later READY callbacks emit READY.
						if (mIsPreparing) {
							refreshSubtitles()
							playerStateSubject.onNext(PlayerState.PREPARED)
							mIsPreparing = false
						} else {
							playerStateSubject.onNext(PlayerState.READY)
						}
					}
					Player.STATE_ENDED -> {
						AnalyticsHelper.videoPlayingCompleted(mPlayer.currentPosition, mPlayer.duration)
						playerStateSubject.onNext(PlayerState.COMPLETED)
					}
				}
			}

			override fun onPositionDiscontinuity(reason: Int) {
				//nop
			}

			fun onSeekProcessed() {
				//nop
			}

			override fun onRepeatModeChanged(repeatMode: Int) {
				//nop
			}

			override fun onPlayerError(error: PlaybackException) {
				// Errors reach only the event stream; the state stream is left unchanged.
				playerEventSubject.onNext(PlayerErrorEvent(error))
			}

			override fun onTimelineChanged(timeline: Timeline, reason: Int) {
				//nop
			}

			override fun onTracksChanged(tracks: Tracks) {
				//nop
			}

			override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
				//nop
			}
		})
	}

	fun refreshSubtitles() {
		PlayerUtil.refreshSubtitles(mPlayer, mSubtitlesSubject)
	}

	fun initSubtitleView(subtitleView: SubtitleView) {
		PlayerUtil.initSubtitleView(mPlayer, subtitleView)
	}

	private fun playbackStateToString(state: Int): String = when (state) {
		Player.STATE_READY -> "READY"
		Player.STATE_BUFFERING -> "BUFFERING"
		Player.STATE_ENDED -> "ENDED"
		Player.STATE_IDLE -> "IDLE"
		else -> "Unknown state: $state"
	}

	fun prepare(mediaSource: MediaSource) {
		mIsPreparing = true
		mPlayer.prepare(mediaSource)
		// Playback does not start by itself after preparing; the caller must set playWhenReady.
		mPlayer.playWhenReady = false
		AnalyticsHelper.onInitPlayback()
	}

	fun onPlayerEvent(eventType: EventType?) : Observable<PlayerEvent> {
		// A null eventType matches only events whose type is null, unlike onPlayerState, where
		// null matches everything.
		return playerEventSubject.filter { it -> it.eventType == eventType }
	}

	// A null playerState passes every state through
	fun onPlayerState(playerState: PlayerState?): Observable<PlayerState> {
		return playerStateSubject.filter { it -> playerState == null || playerState == it }
	}

	/**
	 * The subjects are not completed here, so subscribers stay attached after release.
	 */
	fun release() {
		mPlayer.release()
	}

	fun onSubtitlesChanged(): Observable<List<Rendition>> = mSubtitlesSubject

	fun getCurrentPosition(): Long {
		return mPlayer.currentPosition
	}
}
