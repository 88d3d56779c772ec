/*
 * Builds the widget area around a video player: the View finds containers in one root layout and
 * creates each child widget's view, and the ViewModel decides which widgets to attach. The
 * ViewModel creates the playback widget once. It then rebuilds the title widget and one lower
 * widget each time the orientation, the moments flag or the player error state changes, and it
 * disposes the previous set first. Separately, it toggles an overlay from the player and ad
 * states. It also forwards touch mode changes into a BehaviorSubject that the playback and moments
 * widgets share.
 */
package co.cytero.videoapp.ui.viewmodel.playback

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.core.view.updatePadding
import co.cytero.core.data.chat.ChatConfigProvider
import co.cytero.core.data.entity.PlayingVideoEntity
import co.cytero.core.data.moments.MomentsConfigProvider
import co.cytero.core.data.playback.ads.AdsController
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.core.util.ActivityHolder
import co.cytero.core.util.ScreenConfiguration
import co.cytero.core.util.ScreenConfiguration.Orientation.Landscape
import co.cytero.extenstions.doOnApplyWindowInsets
import co.cytero.extenstions.find
import co.cytero.extenstions.inflate
import co.cytero.extenstions.setVisibilityWithFade
import co.cytero.extenstions.setVisible
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.newChildDisposable
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.InfoActivity
import co.cytero.videoapp.R
import co.cytero.videoapp.emailAuth.EmailAuthParameters
import co.cytero.videoapp.ui.viewmodel.playback.livechat.LiveChats
import co.cytero.videoapp.ui.viewmodel.playback.moments.Moments
import co.cytero.videoapp.ui.viewmodel.playback.viewData.PlayerErrorViewData.Companion.toErrorViewData
import co.cytero.videoapp.ui.viewmodel.playback.widgets.DescriptionWidget
import co.cytero.videoapp.ui.viewmodel.playback.widgets.PlaybackViewModelFactory
import co.cytero.videoapp.ui.viewmodel.playback.widgets.PlaybackWidget
import co.cytero.videoapp.ui.viewmodel.playback.widgets.TitleWidget
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import tv.powr.core.ui.adapters.AccessibleFrameLayout
import com.gojuno.koptional.Some
import tv.powr.videoplayer.VideoPlayer
import tv.powr.videoplayer.VideoPlayer.State.Ended
import tv.powr.videoplayer.VideoPlayer.State.Paused
import tv.powr.videoplayer.VideoPlayer.State.Playing

object Widgets {

    /**
     * Finds the containers and creates child widget views; the ViewModel decides which of these
     * factories to call and when.
     */
    interface View {

        fun createPlaybackWidget(): PlaybackWidget.View

        fun createDescriptionWidget(): DescriptionWidget.View

        fun createTitleWidget(): TitleWidget.View

        fun createLiveChats(): LiveChats.View

        fun createMoments(): Moments.View

        val touchModeChanges: Observable<Boolean>

        fun destroy()

        fun setFullScreenMode(isFullscreen: Boolean)

        fun setWidgetsEnabled(enabled: Boolean)

        /**
         * Looks up every container once from the single root layout passed in; each create method
         * wraps one of them.
         */
        class Impl(
                private val container: AccessibleFrameLayout
        ) : View {

            private val scrollableWidgetsContainer: ViewGroup = container.find(R.id.widgets_container_scroll_view)
            private val playerContainer: ViewGroup = container.find(R.id.view_playback_player_container)
            private val momentsContainer: ViewGroup = container.find(R.id.moments_container)
            private val widgetsOverlay = container.findViewById<android.view.View>(R.id.widgets_overlay)

            // Each subscriber registers its own listener, and setCancellable removes it when that
            // subscription is disposed, so no listener outlives its subscriber.
            override val touchModeChanges: Observable<Boolean> = Observable.create<Boolean> { emitter ->
                val listener = AccessibleFrameLayout.OnTouchModeChangedListener { isInTouchMode ->
                    if (!emitter.isDisposed) emitter.onNext(isInTouchMode)
                }
                container.addOnTouchModeChangedListener(listener)
                emitter.setCancellable { container.removeOnTouchModeChangedListener(listener) }
            }
                    .startWith(container.isInTouchMode)

            // Reassigns layoutParams rather than only mutating them, so the view requests a new
            // layout. Width is MATCH_PARENT in both modes; only the height switches between
            // filling the screen and wrapping the player.
            override fun setFullScreenMode(isFullscreen: Boolean) {
                playerContainer.layoutParams = playerContainer.run {
                    layoutParams.apply {
                        if (isFullscreen) {
                            height = MATCH_PARENT
                            width = MATCH_PARENT
                        } else {
                            height = WRAP_CONTENT
                            width = MATCH_PARENT
                        }
                    }
                }
            }

            // Fades the whole widget area in on construction.
            init {
                container.setVisibilityWithFade(true)
                // Adds the bottom system window inset to the padding value the helper supplies, so
                // the last scrolled widget can clear the bottom system bar.
                scrollableWidgetsContainer.doOnApplyWindowInsets { view, insets, padding ->
                    view.updatePadding(bottom = padding.bottom + insets.systemWindowInsetBottom)
                }
            }

            override fun createPlaybackWidget(): PlaybackWidget.View = PlaybackWidget.View.Impl(container)

            override fun createDescriptionWidget(): DescriptionWidget.View = DescriptionWidget.View.Impl(scrollableWidgetsContainer)

            override fun createTitleWidget(): TitleWidget.View = TitleWidget.View.Impl(container)

            override fun createLiveChats(): LiveChats.View = LiveChats.View.Impl(container.find(R.id.live_chat_container))

            // Called again on every widget rebuild, so it first removes any earlier moments view;
            // without that, each rebuild would stack another copy in the container.
            override fun createMoments(): Moments.View {
                momentsContainer.removeAllViews()
                val momentsView = momentsContainer.inflate(R.layout.view_playback_widget_moments)
                momentsContainer.addView(momentsView)
                return Moments.View.Impl(momentsView as ViewGroup)
            }

            // Hides the overlay on teardown, whatever state setWidgetsEnabled last left it in.
            override fun destroy() {
                widgetsOverlay.setVisible(false)
            }

            // The overlay is shown while the widgets are disabled.
            override fun setWidgetsEnabled(enabled: Boolean) {
                widgetsOverlay.setVisible(enabled.not())
            }
        }
    }

    interface ViewModel : Disposable {

        /**
         * Wires the factory-built widget view models to the View and keeps them in step with
         * orientation, the moments setting, player errors and ads.
         */
        class Impl(
                playingVideoEntity: PlayingVideoEntity,
                view: View,
                activityHolder: ActivityHolder,
                factory: PlaybackViewModelFactory,
                chatConfigProvider: ChatConfigProvider,
                momentsConfigProvider: MomentsConfigProvider,
                adsController: AdsController,
                videoPlayer: VideoPlayer,
                openLogin: (EmailAuthParameters) -> Unit,
                openInfo: (InfoActivity.Parameters) -> Unit
        ) : BaseViewModel(), ViewModel {

            /**
             * Holds only the widgets that are rebuilt. Clearing it leaves the playback widget and
             * the stream subscriptions, which are on the base view model, untouched.
             */
            private val widgets = newChildDisposable()
            /**
             * A BehaviorSubject replays the latest touch mode, so widgets created in later
             * rebuilds get the current value at once.
             */
            private val touchModeState = BehaviorSubject.create<Boolean>()

            init {
                // Passes view.destroy to Observables.doOnDispose and adds the result to this view
                // model's disposables.
                plusAssign(Observables.doOnDispose { view.destroy() })
                val playbackWidget = view.createPlaybackWidget()
                // The playback widget is created once, outside the rebuild loop, so it survives
                // orientation changes.
                plusAssign(factory.createPlaybackWidget(playbackWidget, playingVideoEntity, touchModeState, openLogin, openInfo))

                // distinctUntilChanged drops configuration changes that keep the same orientation,
                // so those changes cause no rebuild.
                val orientationStream = activityHolder.onConfigurationChange
                        .map(ScreenConfiguration::orientation)
                        .distinctUntilChanged()
                val momentsEnabledStream = momentsConfigProvider.isMomentsEnabled().toObservable()
                // Maps the player state to optional error view data; a Some value means the player
                // is showing an error.
                val resultStream = videoPlayer.state
                        .toErrorViewData()
                        .distinctUntilChanged()

                // combineLatest waits until all three streams have emitted once; after that, a
                // change in any one of them triggers a rebuild.
                val widgetsStream = Observables.combineLatest(orientationStream, momentsEnabledStream, resultStream)

                // Widgets below the player are only shown in portrait mode; the bottom widget is skipped on playback errors.
                plusAssign(widgetsStream.subscribeNoErrors { (orientation, isMomentsWidgetEnabled, result) ->
                    val isHorizontalMode = orientation == Landscape
                    // Disposes the previous title and lower widgets before the new ones are added,
                    // so at most one set is live.
                    widgets.clear()
                    view.setFullScreenMode(isHorizontalMode)
                    if (isHorizontalMode.not()) {
                        // In portrait the title is always added, even when playback has failed.
                        widgets += factory.createTitleWidget(view.createTitleWidget(), playingVideoEntity.video)

                        // For example, a portrait non-live video with moments enabled and no error
                        // gets a title and a moments widget. The same video with an error gets
                        // only the title, and in landscape it gets no rebuilt widgets at all.
                        if (result !is Some) {
                            widgets += when (playingVideoEntity) {
                                is PlayingVideoEntity.LiveEvent -> {
                                    // Live events choose between chat and the description; the
                                    // moments flag is not checked on this branch.
                                    if (chatConfigProvider.isChatEnabled) {
                                        factory.createLiveChats(view.createLiveChats(), openLogin)
                                    } else {
                                        factory.createDescriptionWidget(view.createDescriptionWidget(), playingVideoEntity.video)
                                    }
                                }
                                else -> {
                                    if (isMomentsWidgetEnabled) {
                                        factory.createMomentsWidget(view.createMoments(), playingVideoEntity, touchModeState, videoPlayer, openLogin)
                                    } else {
                                        factory.createDescriptionWidget(view.createDescriptionWidget(), playingVideoEntity.video)
                                    }
                                }
                            }
                        }
                    }
                })

                // Counts the player as ready for widgets once it has reached Playing, Paused or
                // Ended; any other state counts as not ready.
                val playingStream = videoPlayer.state.map { it is Playing || it is Paused || it is Ended }
                val adIdleStream = adsController.state.map { it == AdsController.AdState.Idle }

                // Widgets are enabled only when both hold. For example, Playing while an ad is not
                // Idle gives false, and the overlay is shown.
                plusAssign(Observables.combineLatest(playingStream, adIdleStream) { b1, b2 -> b1 && b2 }
                        .subscribeNoErrors { view.setWidgetsEnabled(it) })

                // Feeds the View's touch mode into the shared subject; the initial startWith value
                // arrives first.
                plusAssign(view.touchModeChanges.subscribeNoErrors { touchModeState.onNext(it) })
            }
        }
    }
}
