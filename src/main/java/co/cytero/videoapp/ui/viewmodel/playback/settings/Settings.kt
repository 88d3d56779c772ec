/*
 * Runs the playback settings menu. Building the view model opens the main settings dialog, and
 * picking captions or quality replaces that dialog in a single held slot. Picking info closes the
 * dialog and emits the info screen parameters instead. The view side builds each dialog view from
 * the host view's context, which must be an Activity, and fires the share intent. A cancel on the
 * main dialog, or disposal of a captions or quality dialog, disposes the whole view model, and
 * that disposal emits on dismissed.
 */
package co.cytero.videoapp.ui.viewmodel.playback.settings

import android.app.Activity
import android.content.Intent

import co.cytero.core.analytics.PlaybackAnalytics
import co.cytero.core.data.auth.SessionTypeSource
import co.cytero.core.data.entity.PlayingVideoEntity
import co.cytero.core.data.video.ShareUrlProvider
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.mapToLatestFrom
import co.cytero.extenstions.rx2.newChildSwapDisposable
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.InfoActivity
import co.cytero.videoapp.emailAuth.EmailAuthParameters
import co.cytero.videoapp.ui.viewmodel.playback.settings.captions.CaptionsSettingsDialog
import co.cytero.videoapp.ui.viewmodel.playback.settings.quality.QualitySettingsDialog
import co.cytero.videoapp.ui.viewmodel.playback.settings.watchlater.WatchLaterProcessor

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

object Settings {

    interface View {
        fun createCaptionsSettingsDialog(): CaptionsSettingsDialog.View
        fun createQualitySettingsDialog(): QualitySettingsDialog.View
        fun createSettingsDialog(): SettingsDialog.View
        fun share(link: String)

        /**
         * Every method here casts the view's context to Activity, so a context that is not an
         * Activity throws ClassCastException in the create methods.
         */
        class Impl(private val view: android.view.View) : View {

            override fun createCaptionsSettingsDialog(): CaptionsSettingsDialog.View = view.context.let {
                CaptionsSettingsDialog.View.Impl(it as Activity)
            }

            override fun createQualitySettingsDialog(): QualitySettingsDialog.View = view.context.let {
                QualitySettingsDialog.View.Impl(it as Activity)
            }

            override fun createSettingsDialog(): SettingsDialog.View = view.context.let {
                SettingsDialog.View.Impl(it as Activity)
            }

            override fun share(link: String) {
                val sendIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, link)
                    type = "text/plain"
                }
                // runCatching swallows any failure, such as no app handling ACTION_SEND or a bad
                // context cast, so sharing then silently does nothing.
                runCatching { view.context.let { it as Activity }.startActivity(sendIntent) }
            }
        }
    }

    interface ViewModel : Disposable, AddDisposable {
        val dismissed: Observable<Unit>
        val openInfo: Observable<InfoActivity.Parameters>
        val openLogin: Observable<EmailAuthParameters>

        class Impl(
                private val view: View,
                private val playingVideoEntity: PlayingVideoEntity,
                private val factory: SettingsViewModelFactory,
                private val shareUrlProvider: ShareUrlProvider,
                private val playbackAnalytics: PlaybackAnalytics,
                private val sessionSource: SessionTypeSource,
                private val watchLaterProcessor: WatchLaterProcessor
        ) : BaseViewModel(), Settings.ViewModel {

            // A PublishSubject has no replay, so only subscribers present at disposal see the
            // dismissal.
            override val dismissed = PublishSubject.create<Unit>()
            // BehaviorSubject replays the latest value, so a collector that subscribes after the
            // info click still receives the parameters.
            override val openInfo = BehaviorSubject.create<InfoActivity.Parameters>()
            override val openLogin = BehaviorSubject.create<EmailAuthParameters>()

            // Holds the dialog view model currently shown; each show method sets it, and
            // showInfoDialog disposes it.
            private val dialog = newChildSwapDisposable()

            init {
                // Report dismissal once this view model is disposed
                plusAssign(Observables.doOnDispose { dismissed.onNext(Unit) })
                // Called from init, so the main dialog appears as soon as the view model is
                // constructed, after the dismissal hook is registered.
                showSettingsDialog()
            }

            private fun showSettingsDialog() {
                dialog set {
                    factory.createSettingsDialog(view.createSettingsDialog(), playingVideoEntity).apply {
                        // These subscriptions are added to the dialog view model as the apply
                        // receiver, so they end with that dialog. Cancel disposes the whole
                        // settings view model, not just the dialog.
                        plusAssign(canceled.subscribeNoErrors { this@Impl.dispose() })
                        plusAssign(closedCaptionsClicked.subscribeNoErrors { showCaptionsSettingsDialog() })
                        plusAssign(videoQualityClicked.subscribeNoErrors { showQualitySettingsDialog() })
                        plusAssign(infoClicked.subscribeNoErrors { showInfoDialog(this@Impl.playingVideoEntity) })
                        // The share URL is built on each click from the entity this view model was
                        // created with.
                        plusAssign(shareClicked.map { shareUrlProvider.getShareUrl(playingVideoEntity) }.subscribeNoErrors {
                            this@Impl.view.share(it)
                        })
                        // Each click is paired with a value from sessionSource.sessionType before
                        // it reaches the processor.
                        plusAssign(watchLaterClicked.mapToLatestFrom(sessionSource.sessionType).subscribeNoErrors {
                            watchLaterProcessor.process(it)
                        })
                    }
                }
            }

            private fun showInfoDialog(playingVideoEntity: PlayingVideoEntity) {
                val video = playingVideoEntity.video
                val channel = playingVideoEntity.channel

                // Disposing first closes the settings dialog before the info parameters go out on
                // openInfo.
                dialog.dispose()
                openInfo.onNext(InfoActivity.Parameters(video.id, channel))
            }

            private fun showCaptionsSettingsDialog() {
                dialog set {
                    factory.createCaptionsSettingsDialog(view.createCaptionsSettingsDialog()).apply {
                        // Closing the captions dialog ends the whole settings flow instead of
                        // returning to the main menu.
                        plusAssign(Observables.doOnDispose { this@Impl.dispose() })
                    }
                }
            }

            private fun showQualitySettingsDialog() {
                dialog set {
                    factory.createQualitySettingsDialog(view.createQualitySettingsDialog()).apply {
                        // The quality dialog behaves the same way: its disposal disposes this view
                        // model and emits dismissed.
                        plusAssign(Observables.doOnDispose { this@Impl.dispose() })
                    }
                }
            }
        }
    }
}
