/*
 * Runs the playback settings bottom sheet. View.Impl inflates and shows the dialog as soon as it
 * is constructed, and it exposes the row clicks and the cancel event as observables.
 * ViewModel.Impl passes those streams through unchanged. In its init block it subscribes to the
 * permission, watch-later, caption, ad and quality sources, and these drive which rows are visible
 * and what their icons and subtitles show. Every subscription is added to the view model's
 * disposables, and disposing the view model also calls view.destroy, which closes the dialog.
 */
package co.cytero.videoapp.ui.viewmodel.playback.settings

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.PermissionsProvider
import co.cytero.core.data.entity.PlayingVideoEntity
import co.cytero.core.data.platform.StringResources
import co.cytero.core.data.playback.ads.AdsController
import co.cytero.core.data.playback.ads.AdsController.AdState
import co.cytero.core.data.playback.closedcaptions.CaptionsSettingService
import co.cytero.core.data.playback.quality.CurrentVideoQualitiesSource
import co.cytero.core.data.playback.quality.Quality
import co.cytero.core.data.watchlater.WatchLaterSource
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.canceled
import co.cytero.extenstions.find
import co.cytero.extenstions.getScreenSize
import co.cytero.extenstions.setVisible
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.SerialDisposable
import kotlin.Unit
import kotlin.math.roundToInt
import com.gojuno.koptional.rxjava2.filterSome
import com.gojuno.koptional.toOptional

object SettingsDialog {

    /**
     * The click and cancel properties are the view's own observables, so subscribers attach
     * directly to the dialog's widgets.
     */
    interface ViewModel : Disposable, AddDisposable {
        val videoQualityClicked: Observable<Unit>
        val closedCaptionsClicked: Observable<Unit>
        val watchLaterClicked: Observable<Unit>
        val shareClicked: Observable<Unit>
        val infoClicked: Observable<Unit>
        val canceled: Observable<Unit>

        /**
         * All wiring happens in init, so no call is needed after construction; a single dispose
         * ends every subscription and closes the dialog.
         */
        class Impl(
            private val view: View,
            playingVideoEntity: PlayingVideoEntity,
            captionService: CaptionsSettingService,
            qualitiesSource: CurrentVideoQualitiesSource,
            adsController: AdsController,
            stringResources: StringResources,
            permissionsProvider: PermissionsProvider,
            watchLaterSource: WatchLaterSource,
            schedulers: SchedulersSet
        ) : BaseViewModel(), ViewModel {

            override val videoQualityClicked = view.onVideoQualityClicked
            override val closedCaptionsClicked = view.onClosedCaptionsClicked
            override val watchLaterClicked = view.onWatchLaterClicked
            override val shareClicked = view.onShareClicked
            override val infoClicked = view.onInfoClicked
            override val canceled = view.onDialogCanceled

            init {
                // The share row is hidden only for live channels; every other kind of entity shows
                // it.
                view.setShareVisibility(playingVideoEntity !is PlayingVideoEntity.LiveChannel)
                // Disposing the view model runs view.destroy, so the dialog never outlives its
                // subscriptions.
                this += Observables.doOnDispose(view::destroy)

                // The row shows only when the permission is on and the entity is a Video, Movie or
                // Episode. For example, permission true with a LiveChannel maps to false and hides
                // the row.
                val watchLaterObservable = permissionsProvider.isWatchLaterEnabled
                    .map { it && (playingVideoEntity is PlayingVideoEntity.Video || playingVideoEntity is PlayingVideoEntity.Movie || playingVideoEntity is PlayingVideoEntity.Episode) }
                    .observeOn(schedulers.main)
                // Holds the inner isInWatchLater subscription so that each permission emission
                // replaces the previous one. It is added to this view model so that disposing the
                // model ends it as well.
                val watchLaterStateDisposable = SerialDisposable()
                this += watchLaterStateDisposable
                this += watchLaterObservable.subscribeNoErrors { enabled ->
                    view.setWatchLaterVisibility(enabled)
                    // Clearing first disposes the earlier inner subscription, so a false emission
                    // stops any further icon and title updates.
                    watchLaterStateDisposable.set(null)
                    if (enabled) {
                        // The icon and title always change together: added shows the added icon
                        // with the remove text, and not added shows the plain icon with the
                        // watch-later text.
                        watchLaterStateDisposable.set(watchLaterSource.isInWatchLater(playingVideoEntity).subscribeNoErrors { added ->
                            view.setWatchLaterIcon(if (added) R.drawable.ic_watch_later_added else R.drawable.ic_watch_later)
                            view.setWatchLaterTitle(if (added) R.string.remove_from_watch_later else R.string.watch_later)
                        })
                    }
                }

                // The captions row is visible only when the settings list has more than two
                // entries: two entries hide it, three show it. distinctUntilChanged skips repeated
                // visibility updates.
                val closedCaptionsObservable = captionService.settings
                    .map { it.count() > 2 }
                    .distinctUntilChanged()
                    .observeOn(schedulers.main)
                this += closedCaptionsObservable.subscribeNoErrors(view::setClosedCaptionsVisibility)

                // The quality row is shown only while the ad state is Idle; any other AdState
                // hides it.
                val adObservable = adsController.state
                    .map { it == AdState.Idle }
                    .distinctUntilChanged()
                this += adObservable.subscribeNoErrors(view::setQualityVisibility)

                // Auto maps to the auto string. Any other quality passes its resolution as the
                // format argument of R.string.n_p.
                val mobileQualitySettingsObservable = qualitiesSource.selectedQuality
                    .distinctUntilChanged()
                    .map {
                        if (it is Quality.Auto) {
                            stringResources.getString(R.string.auto)
                        } else {
                            stringResources.getString(R.string.n_p, it.resolution)
                        }
                    }.observeOn(schedulers.main)
                this += mobileQualitySettingsObservable.subscribeNoErrors(view::setVideoQualitySubtitle)

                // Takes the first selected caption. When none is selected, filterSome drops the
                // emission, so the subtitle keeps its previous text.
                val closedCaptionsSettingsObservable = captionService.settings
                    .map { it.firstOrNull { it.selected }.toOptional() }
                    .filterSome()
                    .distinctUntilChanged()
                    .observeOn(schedulers.main)
                // A caption with a null title is shown as the off string.
                this += closedCaptionsSettingsObservable.subscribeNoErrors { caption ->
                    view.setClosedCaptionSubtitle(caption.title ?: stringResources.getString(R.string.off))
                }
            }
        }
    }

    /**
     * A passive surface: the view model pushes state through the setters and reads user actions
     * from the observables.
     */
    interface View {
        val onDialogCanceled: Observable<Unit>
        val onVideoQualityClicked: Observable<Unit>
        val onClosedCaptionsClicked: Observable<Unit>
        val onWatchLaterClicked: Observable<Unit>
        val onShareClicked: Observable<Unit>
        val onInfoClicked: Observable<Unit>

        fun setWatchLaterIcon(@DrawableRes icon: Int)
        fun setWatchLaterTitle(@StringRes title: Int)
        fun setShareVisibility(visible: Boolean)
        fun setWatchLaterVisibility(visible: Boolean)
        fun setInfoVisibility(visible: Boolean)
        fun setClosedCaptionsVisibility(visible: Boolean)
        fun setQualityVisibility(visible: Boolean)
        fun setVideoQualitySubtitle(subtitle: String)
        fun setClosedCaptionSubtitle(subtitle: String)
        fun destroy()

        /**
         * Constructing this shows the dialog at once, so creating the object is enough to put the
         * sheet on screen.
         */
        class Impl(private val activity: Activity) : View {
            private val videoQuality: android.view.View
            private val videoQualitySubtitle: TextView
            private val closedCaptions: android.view.View
            private val closedCaptionSubtitle: TextView
            private val share: android.view.View
            private val info: android.view.View
            private val watchLater: android.view.View
            private val watchLaterIcon: ImageView
            private val watchLaterTitle: TextView

            override val onDialogCanceled: Observable<Unit>
            override val onVideoQualityClicked: Observable<Unit>
            override val onClosedCaptionsClicked: Observable<Unit>
            override val onShareClicked: Observable<Unit>
            override val onWatchLaterClicked: Observable<Unit>
            override val onInfoClicked: Observable<Unit>

            // Kotlin runs property initializers and init blocks in textual order, so the dialog is
            // inflated before the init block below looks up its views.
            private val dialog: BottomSheetDialog = BottomSheetDialog(activity, R.style.ThemeDialog_NoShapeAppearance).apply {
                setContentView(R.layout.dialog_playback_settings)
                // The bottom sheet container gets the rounded background only if it is a
                // FrameLayout; otherwise the step is skipped without error.
                find<android.view.View>(R.id.design_bottom_sheet).let { it as? FrameLayout }?.apply {
                    setBackgroundResource(R.drawable.bottomsheet_rounded)
                }
                // Setting the state to expanded before show opens the sheet fully rather than
                // peeking.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                show()
                val screenSize = activity.getScreenSize()
                // On tablets the window is set to two thirds of the screen width and full height.
                // For example, a width of 1200 gives 800. The layout is applied after show.
                if (activity.resources.getBoolean(R.bool.is_tablet)) {
                    window?.setLayout((screenSize.width * 2f/3).roundToInt(), ViewGroup.LayoutParams.MATCH_PARENT)
                }
            }

            init {
                videoQuality = dialog.find(R.id.video_quality)
                videoQualitySubtitle = dialog.find(R.id.video_quality_subtitle)
                closedCaptions = dialog.find(R.id.closed_captions)
                closedCaptionSubtitle = dialog.find(R.id.closed_captions_subtitle)
                share = dialog.find(R.id.share)
                info = dialog.find(R.id.info)
                watchLater = dialog.find(R.id.watch_later)
                watchLaterIcon = dialog.find(R.id.watch_later_icon)
                watchLaterTitle = dialog.find(R.id.watch_later_title)

                // share() lets several subscribers use one upstream cancel subscription. The click
                // streams below are not shared.
                onDialogCanceled = dialog.canceled().share()
                onVideoQualityClicked = videoQuality.clicks()
                onClosedCaptionsClicked = closedCaptions.clicks()
                onShareClicked = share.clicks()
                onWatchLaterClicked = watchLater.clicks()
                onInfoClicked = info.clicks()
            }

            override fun setWatchLaterIcon(@DrawableRes icon: Int) {
                watchLaterIcon.setImageResource(icon)
            }

            override fun setWatchLaterTitle(@StringRes title: Int) {
                watchLaterTitle.setText(title)
            }

            override fun setShareVisibility(visible: Boolean) {
                share.setVisible(visible)
            }

            override fun setWatchLaterVisibility(visible: Boolean) {
                watchLater.setVisible(visible)
            }

            override fun setInfoVisibility(visible: Boolean) {
                info.setVisible(visible)
            }

            override fun setClosedCaptionsVisibility(visible: Boolean) {
                closedCaptions.setVisible(visible)
            }

            override fun setQualityVisibility(visible: Boolean) {
                videoQuality.setVisible(visible)
            }

            override fun setVideoQualitySubtitle(subtitle: String) {
                videoQualitySubtitle.text = subtitle
            }

            override fun setClosedCaptionSubtitle(subtitle: String) {
                closedCaptionSubtitle.text = subtitle
            }

            // cancel() notifies the dialog's cancel listener and closes the dialog; dismiss()
            // follows it.
            override fun destroy() {
                dialog.cancel()
                dialog.dismiss()
            }
        }
    }
}
