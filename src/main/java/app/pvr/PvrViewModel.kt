/*
 * Loads PVR albums, recordings and schedules from a PvrDataSource on the IO dispatcher, stores
 * them in ProfileState and reports outcomes to a ResultCallback on the main thread. Each load runs
 * under launchWhenStarted and calls onLoading(true) first. It then hands its result to
 * notifySuccess or notifyError, which end loading and clear the refresh guard flag. refreshPvrData
 * chains information, schedules, recent recordings, albums and per-album recordings, stopping at
 * the first failed step. A main-looper Handler held in the companion object, shared by all
 * instances, posts a RefreshRunnable on a five-minute cycle that upcoming schedule state changes
 * can pull earlier; the stop calls set a shared flag that updatePeriodicRefresh honours until
 * startPeriodicRefresh clears it.
 */
package app.pvr

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModel
import app.content.GalleryScope
import app.result2.Result
import app.result2.ResultCallback
import app.state.ProfileState
import app.util.FileLogger
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.perception.android.model.PvrAlbum
import tv.perception.android.model.PvrRecording
import tv.perception.android.model.PvrSchedule
import tv.perception.android.net.ApiResponse
import tv.perception.android.net.PvrAlbumsResponse
import tv.perception.android.net.PvrRecordingsResponse
import tv.perception.android.net.PvrSchedulesResponse

/**
 * Takes the callback that receives loading, success and error events, the data source for all
 * network loads, and the lifecycle scope whose launchWhenStarted runs each load only while the
 * owner is at least started.
 */
class PvrViewModel(
    private val listener: ResultCallback,
    private val pvrRepository: PvrDataSource,
    private val lifecycleCoroutineScope: LifecycleCoroutineScope
) : ViewModel() {

    /**
     * Set as a refresh is launched. Only notifySuccess and notifyError clear it, so a later
     * refreshPvrData is ignored until one of them has run.
     */
    private var isAlreadyRefreshingPvrData = false

    /**
     * Calls loadAlbums, not a per-profile query, and caches the whole album list in ProfileState
     * before reporting the same result to the listener.
     */
    fun loadOtherProfileAlbums() {
        FileLogger.logInfo("[PVR][ViewModel] getAlbumsOfOtherProfiles")

        // Starts the work through the lifecycle scope's own launcher
        lifecycleCoroutineScope.launchWhenStarted {
            // Runs in the lifecycle scope before the switch to IO, so the listener sees loading
            // begin before any network call.
            listener.onLoading(true)

            withContext(Dispatchers.IO) {
                when (val result = pvrRepository.loadAlbums()) {
                    is Result.Success -> {
                        // The cast assumes a success carries a PvrAlbumsResponse; any other data
                        // type throws ClassCastException here.
                        ProfileState.setPvrAlbums((result.data as PvrAlbumsResponse).albums)
                        // Callbacks and the guard flag are handled on the main thread, so each
                        // report switches back from IO.
                        withContext(Dispatchers.Main) {
                            notifySuccess(listener, result)
                        }
                    }
                    is Result.Error -> {
                        withContext(Dispatchers.Main) {
                            notifyError(listener, result)
                        }
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * A PROFILE-scope album is first resolved to the ALL-scope album listed for its id; recordings
     * are then loaded for the resolved album but cached under the id the caller passed.
     */
    fun loadRecordings(album: PvrAlbum) {
        FileLogger.logInfo("[PVR][ViewModel] getRecordings")
        lifecycleCoroutineScope.launchWhenStarted {
            listener.onLoading(true)

            withContext(Dispatchers.IO) {
                var selectedAlbum = album

                // Albums of any other scope skip the lookup and are used as given.
                if (album.type == GalleryScope.PROFILE) {
                    when (val result = pvrRepository.loadAlbumsFor(album.id)) {
                        is Result.Success -> {
                            val profileAlbum =
                                (result.data as PvrAlbumsResponse).albums.firstOrNull {
                                    it.type == GalleryScope.ALL
                                }
                            // If the lookup returns no ALL album, the original PROFILE album is
                            // kept and its own totalRecordings decides what follows.
                            if (profileAlbum != null) {
                                selectedAlbum = profileAlbum
                            }
                        }
                        is Result.Error -> {
                            withContext(Dispatchers.Main) {
                                notifyError(listener, result)
                            }
                            // Leaves only the IO block, so no recordings are fetched after a
                            // failed album lookup; the coroutine then ends.
                            return@withContext
                        }
                    }
                }

                if (selectedAlbum.totalRecordings > 0) {
                    // Passing album.id as the key ties the cached list to the requested album:
                    // with PROFILE album "p1" resolved to ALL album "a9", a9's recordings are
                    // stored under "p1".
                    val result = fetchAlbumRecordings(selectedAlbum, album.id)
                    if (result is Result.Success) {
                        withContext(Dispatchers.Main) {
                            notifySuccess(listener, result)
                        }
                    } else if (result is Result.Error) {
                        withContext(Dispatchers.Main) {
                            notifyError(listener, result)
                        }
                    } else {
                        // A null result means no success with recordings came back, so it is
                        // reported as an error carrying an empty ApiResponse.
                        withContext(Dispatchers.Main) {
                            notifyError(listener, Result.Error(ApiResponse()))
                        }
                    }
                } else {
                    // An album with zero recordings reports success with an empty response and
                    // makes no network call.
                    withContext(Dispatchers.Main) {
                        notifySuccess(listener, Result.Success(PvrRecordingsResponse()))
                    }
                }
            }
        }
    }

    /**
     * Caches the schedules via setPvrRecordings and reschedules the refresh timer from them before
     * reporting success.
     */
    fun loadSchedules() {
        FileLogger.logInfo("[PVR][ViewModel] getSchedules")

        lifecycleCoroutineScope.launchWhenStarted {
            listener.onLoading(true)

            withContext(Dispatchers.IO) {
                val result = pvrRepository.loadSchedules()
                if (result is Result.Success) {
                    ProfileState.setPvrRecordings(
                        (result.data as PvrSchedulesResponse).schedules)

                    withContext(Dispatchers.Main) {
                        // Must follow the store above, since updatePeriodicRefresh reads the
                        // schedules back from ProfileState to find the next state change.
                        updatePeriodicRefresh()
                        notifySuccess(listener, result)
                    }
                } else if (result is Result.Error) {
                    withContext(Dispatchers.Main) {
                        notifyError(listener, result)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        notifyError(listener, Result.Error(ApiResponse()))
                    }
                }
            }
        }
    }

    /**
     * Ignored while the guard flag is set; the flag is set synchronously before launching, so a
     * second call made while the first waits for the started state is also dropped.
     */
    fun refreshPvrData() {
        FileLogger.logInfo("[PVR][ViewModel] refreshPvrData isAlreadyRefreshingPvrData=$isAlreadyRefreshingPvrData")

        if (isAlreadyRefreshingPvrData) {
            return
        }
        isAlreadyRefreshingPvrData = true

        lifecycleCoroutineScope.launchWhenStarted {
            listener.onLoading(true)

            withContext(Dispatchers.IO) {
                // The information result only gates the chain; its data is not stored.
                when (val infoResult = pvrRepository.loadInformation()) {
                    is Result.Success -> {
                        when (val schedulesResult = pvrRepository.loadSchedules()) {
                            is Result.Success -> {
                                ProfileState.setPvrRecordings(
                                    (schedulesResult.data as PvrSchedulesResponse).schedules)

                                // Reschedules from the new schedules mid-chain, before the later
                                // loads, and on the main thread like the other timer calls.
                                withContext(Dispatchers.Main) {
                                    updatePeriodicRefresh()
                                }

                                when (val recentResult = pvrRepository.loadRecentRecordings()) {
                                    is Result.Success -> {
                                        ProfileState.setReminders(
                                            (recentResult.data as PvrRecordingsResponse).recordings)

                                        when (val albumsResult = pvrRepository.loadAlbums()) {
                                            is Result.Success -> {
                                                ProfileState.setPvrAlbums(
                                                    (albumsResult.data as PvrAlbumsResponse).albums)

                                                for (album in (albumsResult.data as PvrAlbumsResponse).albums) {
                                                    // Fetches recordings for every non-PROFILE album
                                                    // owned by the current profile; TextUtils.equals
                                                    // also counts two null guids as equal.
                                                    if (album.type != GalleryScope.PROFILE && TextUtils.equals(
                                                            album.ownerProfileGuid,
                                                            ProfileState.getProfileGuid().toString()
                                                        )
                                                    ) {
                                                        // The result is ignored, so an empty or failed album
                                                        // fetch neither stops the loop nor changes what is
                                                        // reported.
                                                        fetchAlbumRecordings(album, album.id)
                                                    }
                                                }

                                                withContext(Dispatchers.Main) {
                                                    // Success is reported with the albums response,
                                                    // after all per-album fetches have finished.
                                                    notifySuccess(listener, albumsResult)
                                                }
                                            }
                                            is Result.Error -> {
                                                withContext(Dispatchers.Main) {
                                                    notifyError(listener, albumsResult)
                                                }
                                            }
                                            else -> Unit
                                        }
                                    }
                                    is Result.Error -> {
                                        withContext(Dispatchers.Main) {
                                            notifyError(listener, recentResult)
                                        }
                                    }
                                    else -> Unit
                                }
                            }
                            is Result.Error -> {
                                withContext(Dispatchers.Main) {
                                    notifyError(listener, schedulesResult)
                                }
                            }
                            else -> Unit
                        }
                    }
                    is Result.Error -> {
                        withContext(Dispatchers.Main) {
                            notifyError(listener, infoResult)
                        }
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * Always waits a full interval (300,000 ms) before the first refresh and re-enables
     * rescheduling for updatePeriodicRefresh.
     */
    fun startPeriodicRefresh() {
        val delay = refreshIntervalMillis
        FileLogger.logInfo("[PVR][ViewModel] startPeriodicRefresh delay=$delay")
        isRefreshStopped = false

        if (refreshHandler == null) {
            refreshHandler = Handler(Looper.getMainLooper())
        }

        // Clearing the shared handler first leaves a single pending RefreshRunnable, including any
        // posted by another instance.
        refreshHandler?.removeCallbacksAndMessages(null)
        refreshHandler?.postDelayed(RefreshRunnable(), delay)
    }

    /**
     * Sets the stop flag, drops every pending refresh and discards the handler, so a running
     * RefreshRunnable cannot repost itself.
     */
    fun stopPeriodicRefresh() {
        FileLogger.logInfo("[PVR][ViewModel] stopPeriodicRefresh")
        isRefreshStopped = true
        refreshHandler?.removeCallbacksAndMessages(null)
        refreshHandler = null
    }

    /**
     * Does nothing after a stop; otherwise replaces the pending refresh with one timed to the next
     * schedule change or the full interval.
     */
    fun updatePeriodicRefresh() {
        if (isRefreshStopped) {
            return
        }
        if (refreshHandler == null) {
            refreshHandler = Handler(Looper.getMainLooper())
        }

        // The next refresh falls at the earliest of one interval from now and each schedule's
        // timeOfStateChanged. With now = 1,000,000, an interval of 300,000 and a change at
        // 1,060,000, the delay is 60,000 ms. A change time already past is skipped.
        val now = System.currentTimeMillis()
        var nextRefresh = now + refreshIntervalMillis
        (ProfileState.getRecordings() as List<PvrSchedule>?)?.forEach { schedule ->
            if (schedule.timeOfStateChanged > now) {
                nextRefresh = minOf(nextRefresh, schedule.timeOfStateChanged)
            }
        }

        // Uses a second clock read, so a change time only milliseconds ahead can give a delay at
        // or below zero, which makes the runnable run as soon as the looper reaches it.
        val delay = nextRefresh - System.currentTimeMillis()
        FileLogger.logInfo("[PVR][ViewModel] updatePeriodicRefresh delay=$delay")

        refreshHandler?.removeCallbacksAndMessages(null)
        refreshHandler?.postDelayed(RefreshRunnable(), delay)
    }

    /**
     * Runs on the caller's thread, the IO dispatcher here. Returns the success only when at least
     * one recording came back; zero totalRecordings, a non-success, other data or an empty list
     * all give null.
     */
    private fun fetchAlbumRecordings(album: PvrAlbum, albumId: String): Result? {
        FileLogger.logInfo("[PVR][ViewModel] listRecordings albumId=${album.id} albumName=${album.name}")

        if (album.totalRecordings > 0) {
            val result = pvrRepository.loadRecordings(album.id, album.ownerProfileGuid)
            if (result is Result.Success) {
                val response =
                    (result).data as? PvrRecordingsResponse
                // The safe cast turns other data types into null, and isNullOrEmpty covers both
                // that and an empty list.
                if (response?.recordings.isNullOrEmpty().not()) {
                    ProfileState.setAlbumRecordings(
                        albumId,
                        response?.recordings as ArrayList<PvrRecording>
                    )
                    // The album the listener is handed carries them too: a recording detail's album
                    // refresh may have replaced ProfileState's albums meanwhile.
                    album.recordings = response?.recordings
                    return result
                }
            }
        }

        return null
    }

    /**
     * The casts assume every error carries an ApiResponse, read here only for logging.
     */
    private fun notifyError(listener: ResultCallback, result: Result.Error) {
        val errorType = (result.data as ApiResponse).errorType
        val error = (result.data as ApiResponse).error

        FileLogger.logInfo("[PVR][ViewModel] notifyError: $errorType - ${error?.description}")

        // The listener gets the error before loading ends.
        listener.onError(result)
        listener.onLoading(false)

        // Cleared by any load that reports, not just refreshPvrData, so a finishing loadSchedules
        // also lets a new refresh start.
        isAlreadyRefreshingPvrData = false
    }

    private fun notifySuccess(listener: ResultCallback, result: Result.Success) {
        FileLogger.logInfo("[PVR][ViewModel] notifySuccess")
        // Loading ends only after the listener has handled the result.
        listener.onSuccess(result)
        listener.onLoading(false)

        isAlreadyRefreshingPvrData = false
    }

    /**
     * An inner class, so each posted instance keeps a reference to the ViewModel that created it.
     */
    private inner class RefreshRunnable : Runnable {
        override fun run() {
            FileLogger.logInfo("[PVR][ViewModel] RefreshRunnable.run")
            // Only launches the coroutine; when it later reaches updatePeriodicRefresh, that
            // clears the fixed-interval post below and posts its own.
            refreshPvrData()

            // With the handler nulled by a stop, the safe calls post nothing and the cycle ends.
            refreshHandler?.removeCallbacksAndMessages(null)
            refreshHandler?.postDelayed(this, refreshIntervalMillis)
        }
    }

    /**
     * Shared by every instance: the handler, the stop flag and the 300,000 ms interval.
     */
    companion object {
        var refreshHandler: Handler? = null
        private var isRefreshStopped = false
        val refreshIntervalMillis = TimeUnit.MINUTES.toMillis(5)

        /**
         * Stops the cycle without an instance, matching stopPeriodicRefresh except for its log
         * line.
         */
        fun stopRefresh() {
            isRefreshStopped = true
            refreshHandler?.removeCallbacksAndMessages(null)
            refreshHandler = null
        }
    }
}
