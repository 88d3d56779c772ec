/*
 * Shows a switchable video player inside a screen and ties it to back presses, system UI, screen
 * orientation and player state. ViewModel.Impl does all its work in its constructor. It binds the
 * ad provider, hands the player to the view and shows a thumbnail preview, then adds each stream
 * subscription to itself, so disposing it ends them all. A landscape flag taken from activity
 * configuration changes feeds the controls, system UI hiding, orientation requests and the player
 * height. View.Impl inflates the player layout into a container and attaches it when it is built.
 */
package co.cytero.videoapp.ui.viewmodel.playback.widgets

import android.view.ViewGroup
import androidx.core.view.minusAssign
import androidx.core.view.plusAssign
import androidx.media3.common.AdViewProvider
import androidx.media3.ui.PlayerView
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.api.model.Thumbnail
import co.cytero.core.data.entity.PlayingVideoEntity
import co.cytero.core.data.platform.OrientationSource
import co.cytero.core.data.playback.ads.BindableAdViewProviderWrapper
import co.cytero.core.data.playback.queueController.PlaybackQueueController
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.core.util.ActivityHolder
import co.cytero.core.util.ScreenConfiguration
import co.cytero.extenstions.find
import co.cytero.extenstions.inflate
import co.cytero.extenstions.layoutParams
import co.cytero.extenstions.setInvisible
import co.cytero.extenstions.setVisible
import co.cytero.extenstions.show
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.filterTrue
import co.cytero.extenstions.rx2.mapToLatestFrom
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.extenstions.rx2.withLatestFrom
import co.cytero.videoapp.InfoActivity
import co.cytero.videoapp.R
import co.cytero.videoapp.emailAuth.EmailAuthParameters
import co.cytero.videoapp.ui.view.CyteroImageView
import co.cytero.videoapp.ui.viewmodel.playback.controls.PlayerControls
import co.cytero.videoapp.ui.viewmodel.playback.viewData.PlayerErrorViewData
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import tv.powr.videoplayer.SwitchVideoPlayer
import tv.powr.videoplayer.VideoPlayer

object PlaybackWidget {

    interface ViewModel : Disposable {
        class Impl(
            playingVideoEntity: PlayingVideoEntity,
            private val view: View,
            activityHolder: ActivityHolder,
            videoPlayer: SwitchVideoPlayer,
            queueController: PlaybackQueueController,
            schedulers: SchedulersSet,
            orientationSource: OrientationSource,
            adViewProvider: BindableAdViewProviderWrapper,
            factory: PlaybackViewModelFactory,
            touchModeState: Observable<Boolean>,
            openLogin: (EmailAuthParameters) -> Unit,
            openInfo: (InfoActivity.Parameters) -> Unit
        ) :
            BaseViewModel(),
            ViewModel {

            init {
                adViewProvider.bind(view.adViewProvider)
                view.initPlayer(videoPlayer)
                view.setPreview(playingVideoEntity.video.thumbnail)

                // This is not shared, so each operator below subscribes to the configuration
                // stream separately.
                val isLandscape = activityHolder.onConfigurationChange
                    .map { it.orientation == ScreenConfiguration.Orientation.Landscape }

                // The teardown is registered as a disposable, so disposing the view model unbinds
                // the ad provider and detaches the inflated player layout.
                this += Observables.doOnDispose {
                    adViewProvider.unbind()
                    this.view.destroy()
                }

                val controls = factory.createPlayerControls(
                    view.provideControlsView(),
                    playingVideoEntity,
                    isLandscape,
                    touchModeState,
                    videoPlayer,
                    openLogin,
                    openInfo
                )

                // Either the controls' back action or the system back press stops the whole
                // playback queue, on the main thread.
                this += Observable.merge(
                    controls.backPressed,
                    activityHolder.systemBackPressed
                )
                    .observeOn(schedulers.main)
                    .subscribeNoErrors { queueController.stop() }

                // System UI is hidden again whenever the controls ask for it or the activity
                // becomes visible, passing the latest orientation to hideSystemUi.
                this += Observable.merge(
                    controls.hideSystemUi,
                    activityHolder.visibilityState
                        .filterTrue { it.isVisible },
                )
                    .mapToLatestFrom(isLandscape)
                    .observeOn(schedulers.main)
                    .subscribeNoErrors { landscape -> activityHolder.hideSystemUi(landscape) }

                // Flips orientation: when landscape it requests portrait (false), and when
                // portrait it requests landscape (true). There is no observeOn, so
                // requestOrientation runs on the thread that emits the request.
                this += controls.orientationChangeRequested
                    .mapToLatestFrom(isLandscape)
                    .subscribeNoErrors { landscape -> activityHolder.requestOrientation(!landscape) }

                // The controls are disposable themselves and are disposed along with this view
                // model.
                this += controls

                // distinctUntilChanged limits layout changes to real orientation flips.
                this += isLandscape
                    .distinctUntilChanged()
                    .observeOn(schedulers.main)
                    .subscribeNoErrors { landscape -> view.updatePlayer(landscape) }

                // Every error state is shown as the same unplayable message. With no observeOn,
                // setError runs on the thread that emits player state.
                this += videoPlayer.state
                    .filter { it is VideoPlayer.State.Error }
                    .map { PlayerErrorViewData.General }
                    .subscribeNoErrors { error ->
                        when (error) {
                            PlayerErrorViewData.General -> this.view.setError(R.string.playback_failed_unplayble)
                        }
                    }

                // The player view is shown only for the Local player type. For any other type the
                // thumbnail preview is shown instead.
                this += videoPlayer.playerType
                    .distinctUntilChanged()
                    .observeOn(schedulers.main)
                    .subscribeNoErrors { type ->
                        view.setPlayerEnabled(type == SwitchVideoPlayer.PlayerType.Local)
                    }

                // Ignore device orientation until it matches the current screen orientation
                this += orientationSource.orientation
                    .distinctUntilChanged()
                    .withLatestFrom(isLandscape)
                    .skipWhile { (orientation, isLandscape) ->
                        if (isLandscape) {
                            // Example: the screen is landscape and the sensor reports Portrait, so
                            // the value is skipped. When it reports LandscapeLeft, skipping ends
                            // for good and every later distinct reading passes on. Debounce then
                            // unlocks only after a reading holds for 500 ms.
                            orientation != OrientationSource.Orientation.LandscapeReverse
                                    && orientation != OrientationSource.Orientation.LandscapeLeft
                        } else {
                            orientation != OrientationSource.Orientation.Portrait
                                    && orientation != OrientationSource.Orientation.PortraitReverse
                        }
                    }
                    .debounce(SCREEN_ROTATION_DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS, schedulers.computation)
                    .observeOn(schedulers.main)
                    .subscribeNoErrors { activityHolder.unlockOrientation() }
            }

        }
    }

    /**
     * How long a sensor orientation must stay unchanged before the orientation lock is released.
     */
    private const val SCREEN_ROTATION_DEBOUNCE_MILLIS = 500L

    interface View {

        val adViewProvider: AdViewProvider

        fun initPlayer(player: VideoPlayer)

        fun setPlayerEnabled(enable: Boolean)

        fun setPreview(thumbnail: Thumbnail)

        fun updatePlayer(landscape: Boolean)

        fun provideControlsView(): PlayerControls.View

        fun destroy()

        fun setError(message: Int)

        /**
         * The container must hold the view_playback_player_container view. The controls view is
         * built from this same container, not from the inflated layout.
         */
        class Impl(private val container: ViewGroup) : View {
            private val parent: ViewGroup = container.find(R.id.view_playback_player_container)

            private val view: ViewGroup =
                parent.inflate(R.layout.view_playback_widget_player) as ViewGroup

            private val playerView: PlayerView = view.find(R.id.player_view)
            private val previewView: CyteroImageView = view.find(R.id.video_preview)

            // The player view doubles as the ad view provider, so ad overlays are hosted by it.
            override val adViewProvider: AdViewProvider = playerView

            init {
                // Attaching here makes the layout part of the screen as soon as the view exists,
                // before initPlayer binds a player.
                parent += view
            }

            override fun initPlayer(player: VideoPlayer) {
                player.bindPlayerView(playerView)
            }

            override fun setPreview(thumbnail: Thumbnail) {
                previewView.showThumbnail(thumbnail)
            }

            // Player view and preview are toggled in opposite directions, so the preview covers
            // the player whenever playback is not local.
            override fun setPlayerEnabled(enable: Boolean) {
                if (enable) {
                    playerView.show()
                } else {
                    playerView.setInvisible()
                }
                previewView.setVisible(!enable)
            }

            override fun destroy() {
                // The player is detached from the player view before the layout is removed from
                // its parent.
                playerView.player = null
                parent -= view
            }

            override fun setError(message: Int) {
                // The message is a string resource id, resolved through the parent's resources.
                playerView.setCustomErrorMessage(parent.resources.getString(message))
            }

            // Builds a new controls view on every call.
            override fun provideControlsView(): PlayerControls.View =
                PlayerControls.View.Impl(container)


            override fun updatePlayer(landscape: Boolean) {
                playerView.layoutParams {
                    // Landscape fills the parent height, while portrait wraps to the content's
                    // height.
                    height = if (landscape) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
        }
    }
}
