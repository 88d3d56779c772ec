/*
 * Renders one moment row and drives it from reactive streams. View.Impl wraps an Android row
 * layout, exposes taps on the row and on its share button as observables, and offers setters for
 * text, timestamp and selection. ViewModel.Impl fills those setters and subscribes to the click
 * and selection streams in bind, and unbind hands teardown to BaseViewModel's clear. Row clicks
 * and shares take effect only when the latest ads state allows them, and every view update is
 * moved to the main scheduler.
 */
package co.cytero.videoapp.ui.viewmodel.playback.moments

import android.app.Activity
import android.content.Intent
import android.widget.ImageButton
import android.widget.TextView
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.entity.PlayingVideoEntity
import co.cytero.core.data.moments.MomentShareUrlProvider
import co.cytero.core.data.moments.MomentViewData
import co.cytero.core.data.playback.ads.AdsController
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.PlayerUtils
import co.cytero.extenstions.find
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.filterTrue
import co.cytero.extenstions.rx2.mapToLatestFrom
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.R
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

object Moment {

    interface View {
        val clicked: Observable<Unit>
        val shareClicked: Observable<Unit>
        fun setSelected(selected: Boolean)
        fun setText(text: String)
        fun setTimestamp(time: Long)
        fun share(url: String)
        fun destroy()

        class Impl(
            private val view: android.view.View
        ) : View {

            private val timestamp = view.find<TextView>(R.id.timestamp)
            private val text = view.find<TextView>(R.id.text)
            private val share = view.find<ImageButton>(R.id.share)

            // Emits on each tap anywhere on the row layout, separately from taps on the share
            // button below it.
            override val clicked = view.clicks()
            override val shareClicked = share.clicks()

            override fun setSelected(selected: Boolean) {
                view.isSelected = selected
            }

            override fun setTimestamp(time: Long) {
                // The helper returns two forms of the same time: the visible text, and a separate
                // string set as the content description for accessibility services.
                val info = PlayerUtils.getStringForTimeWithAccessibility(view.resources, time)
                timestamp.text = info.time
                timestamp.contentDescription = info.accessibility
            }

            override fun setText(text: String) {
                this.text.text = text
            }

            override fun share(url: String) {
                // Sends the URL as plain text through the system chooser with no chooser title;
                // the cast assumes the row's context is an Activity.
                val intent = Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, url)
                // Failures to open the chooser are ignored
                runCatching {
                    (view.context as Activity).startActivity(Intent.createChooser(intent, null))
                }
            }

            // Teardown only clears the selected state, so the row is left unselected once its view
            // model lets go of it.
            override fun destroy() {
                setSelected(false)
            }
        }
    }

    interface ViewModel : Disposable {
        fun bind(view: View, onItemSelected: (MomentViewData) -> Unit)
        fun unbind()

        class Impl(
            private val schedulers: SchedulersSet,
            private val shareUrlProvider: MomentShareUrlProvider,
            private val adsController: AdsController,
            val moment: MomentViewData,
            private val entity: PlayingVideoEntity,
            private val selected: Observable<MomentViewData>
        ) : BaseViewModel(), ViewModel {

            override fun bind(view: View, onItemSelected: (MomentViewData) -> Unit) {
                view.setTimestamp(moment.timestamp)
                view.setText(moment.text)

                // Registered with the same container as the subscriptions below, so view.destroy
                // is tied to their teardown and unbinding resets the row's selection.
                plusAssign(Observables.doOnDispose { view.destroy() })

                // A row click reaches onItemSelected only if the latest ads state has
                // isContentCheckNotRequiredOnMomentClicked set; otherwise the click is dropped.
                plusAssign(
                    view.clicked
                        .mapToLatestFrom(adsController.state)
                        .filterTrue { it.isContentCheckNotRequiredOnMomentClicked }
                        .observeOn(schedulers.main)
                        .subscribeNoErrors { onItemSelected(moment) }
                )

                // Passes the same kind of ads-state gate, then builds the share URL from the
                // playing entity and this moment's timestamp, and opens the chooser on the main
                // scheduler.
                plusAssign(
                    view.shareClicked
                        .mapToLatestFrom(adsController.state)
                        .filterTrue { it.isContentCheckNotRequiredOnClickShareInMoments }
                        .map { shareUrlProvider.provideShareUrl(entity, moment.timestamp) }
                        .observeOn(schedulers.main)
                        .subscribeNoErrors { view.share(it) }
                )

                // Each selection event is compared with this moment by equality, and
                // distinctUntilChanged limits calls to real changes. For example, once rows hold
                // false, picking B calls setSelected(true) only on B, and a later pick of C calls
                // setSelected(false) on B.
                plusAssign(
                    selected
                        .map { it == moment }
                        .distinctUntilChanged()
                        .observeOn(schedulers.main)
                        .subscribeNoErrors { view.setSelected(it) }
                )
            }

            override fun unbind() = clear()
        }
    }
}
