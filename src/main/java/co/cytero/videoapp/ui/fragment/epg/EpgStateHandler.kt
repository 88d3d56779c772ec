/*
 * Tracks the live channel selected in the programme guide and turns it into streams: the current
 * programme entry, a one-second clock, and analytics about what was viewed. setSelectedLiveChannel
 * pushes into a BehaviorSubject that the subscriptions built in onShown consume, and onHide
 * disposes them and reports the last watch. When an entry's stop time passes, a timer re-emits the
 * selected channel so its current entry is read again. handleChannelPreparedEvent records when
 * playback became ready, which decides whether leaving a channel is reported as a skip or as a
 * timed watch.
 */
package co.cytero.videoapp.ui.fragment.epg

import android.text.format.DateUtils
import co.cytero.common.analytics.LiveChannelEventType
import co.cytero.core.analytics.Analytics
import co.cytero.core.api.model.LiveChannel
import co.cytero.extenstions.rx2.withLatestFrom
import co.cytero.videoapp.CyteroApplication
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiPredicate
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class EpgStateHandler {
    /**
     * Position passed with the latest selection; -1 until the first one.
     */
    var selectedPosition = -1
        private set

    private val selectedChannelSubject = BehaviorSubject.create<LiveChannel>()
    private var refreshEntryDisposable: Disposable? = null
    private var shownDisposables: CompositeDisposable? = null
    /**
     * -1 until the first selection change is handled; no duration report is sent while it is -1.
     */
    private var lastSelectionTime: Long = -1
    /**
     * Reset to -1 on each channel change; still -1 at report time means the channel never became
     * prepared.
     */
    private var lastPreparedTime: Long = -1
    /**
     * Seeded with the construction time so subscribers get a value before onShown starts the
     * ticker.
     */
    private val currentTimeSubject = BehaviorSubject.createDefault(System.currentTimeMillis())
    private val currentEntry = BehaviorSubject.create<LiveChannel.IntervalEntry>()

    private var watchedLiveChannel: LiveChannel? = null

    val selectedLiveChannel: LiveChannel?
        get() = selectedChannelSubject.value

    fun onCurrentEntryChanged(): Observable<LiveChannel.IntervalEntry> = currentEntry.distinctUntilChanged()

    fun onCurrentTimeSubjectChanged() = currentTimeSubject.subscribeOn(Schedulers.computation())

    init {
        CyteroApplication.getInstance().appComponent.inject(this)
    }

    fun setSelectedLiveChannel(liveChannel: LiveChannel, position: Int) {
        this.selectedPosition = position
        // Position is stored before emitting, so subscribers reading selectedPosition see the new
        // value.
        selectedChannelSubject.onNext(liveChannel)
    }

    fun onShown() {


        // Created anew each time because a disposed CompositeDisposable disposes anything added to
        // it afterwards.
        shownDisposables = CompositeDisposable()
        shownDisposables?.apply {
            add(
                    selectedChannelSubject
                            .map { it.currentEntry }
                            .distinctUntilChanged()
                            .subscribe { intervalEntry ->
                                scheduleEntryRefresher(intervalEntry)
                                // The refresher is rescheduled before publishing, so the old
                                // entry's timer is already cancelled when observers react.
                                currentEntry.onNext(intervalEntry)
                            })
        }


        // Channels are compared by channelId only, so the refresher's re-emission of the same
        // channel does not resend view analytics or reset watch timing.
        shownDisposables?.add(
                onSelectedChannelChanged()
                        .observeOn(Schedulers.io())
                        .subscribe { liveChannel ->
                            sendLiveChannelViewAnalyticEvent(liveChannel)
                            // Reports the previous channel before watchedLiveChannel is replaced
                            // below.
                            sendLiveChannelAnalyticsEventByDuration()
                            lastSelectionTime = System.currentTimeMillis()
                            lastPreparedTime = -1
                            watchedLiveChannel = liveChannel
                        })

        // Flowable.interval runs on the computation scheduler, pushing wall-clock time every
        // second.
        shownDisposables?.add(Flowable.interval(1, TimeUnit.SECONDS)
                .map { System.currentTimeMillis() }
                .subscribe { currentTimeSubject.onNext(it) }
        )

    }

    fun onHide() {
        shownDisposables?.dispose()
        // Disposing first stops further selection handling; the final report covers the channel
        // watched at hide time.
        sendLiveChannelAnalyticsEventByDuration()
    }

    private fun scheduleEntryRefresher(entry: LiveChannel.IntervalEntry) {
        refreshEntryDisposable?.dispose()
        // Delay lands one millisecond past the entry's stop; an entry ending 60000 ms from now
        // fires in 60001 ms, then re-emits the latest selected channel so onShown's mapping reads
        // its new currentEntry.
        refreshEntryDisposable = Observable.timer(entry.stopTime + 1 - System.currentTimeMillis(), TimeUnit.MILLISECONDS)
                .withLatestFrom(selectedChannelSubject)
                .subscribe { selectedChannelSubject.onNext(it.second) }
                .also {
                    // Added to the shown set so onHide also cancels a pending refresh.
                    shownDisposables?.add(it)
                }
    }

    private fun sendLiveChannelViewAnalyticEvent(liveChannel: LiveChannel) {
        Analytics.sendLiveChannelHistory(liveChannel)
    }

    private fun sendLiveChannelAnalyticsEventByDuration() {
        watchedLiveChannel?.also {
            if (lastSelectionTime != -1L) {
                // Whole seconds since preparation, truncated: prepared 4900 ms ago gives 4, which
                // is reported as a skip.
                val duration = (System.currentTimeMillis() - lastPreparedTime) / DateUtils.SECOND_IN_MILLIS
                if (lastPreparedTime == -1L || duration < 5) {
                    Analytics.sendLiveChannelEvent(it, LiveChannelEventType.SKIP)
                } else {
                    Analytics.sendLiveChannelWatchDuration(it, duration)
                }
            }
        }
        // Cleared so a later call, such as onHide after a selection change, does not report the
        // same watch twice.
        watchedLiveChannel = null
    }

    fun onSelectedChannelChanged(): Observable<LiveChannel> =
            selectedChannelSubject.distinctUntilChanged(BiPredicate<LiveChannel, LiveChannel> { t1, t2 -> t1.channelId == t2.channelId }).subscribeOn(Schedulers.io())

    fun handleChannelPreparedEvent() {
        lastPreparedTime = System.currentTimeMillis()
    }
}
