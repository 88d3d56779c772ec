/*
 * Loads the VOD portal for a listener. refreshTelraTo fetches the category list on the IO
 * dispatcher, fills each category's items through further repository calls and hands the assembled
 * list to the listener on the main thread. loadMore and loadLastWatched fetch a single category
 * page or the last-watched row on demand. A main-looper Handler in the companion object drives
 * periodic refreshes: startPeriodicRefresh posts the first run, each RefreshRunnable run starts a
 * refresh and reposts itself, and a finished refresh reschedules through updatePeriodicRefresh
 * using refreshDelay. stopPeriodicRefresh nulls the handler, so later scheduling calls do nothing.
 */
package telrato

import android.os.Handler
import android.os.Looper
import androidx.annotation.WorkerThread
import androidx.lifecycle.ViewModel
import app.content.Feature
import app.content.HomeSection
import app.content.PlaybackType
import app.ids.ResourceIds2
import app.listeners.AdapterItem
import app.mycontent.ReminderManager
import app.pvr.PvrViewModel
import app.result2.Result
import app.state.ProfileState
import app.state.Session
import app.state.SessionState
import app.util.FileLogger
import app.data.DataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar
import tv.perception.android.App
import tv.perception.android.model.ApiContentCategory
import tv.perception.android.model.Content
import tv.perception.android.model.vod.VodCategory
import tv.perception.android.net.ContentCategoryResponse
import tv.perception.android.net.PlayPositionsResponse
import tv.perception.android.net.VodResponse

/**
 * Results and errors reach the listener inside withContext(Dispatchers.Main). onLoading(true) and
 * the finally cleanup run on whatever dispatcher coroutineScope uses.
 */
class TelraToViewModel(
    private val vodRepository: DataSource,
    private val coroutineScope: CoroutineScope,
    private var listener: TelraToListener
) : ViewModel() {

    /**
     * Makes refreshTelraTo return early while a refresh is running; it is cleared on the main
     * thread once the listener has been given a result or an error.
     */
    private var isRefreshing = false

    /**
     * Delay in ms before the next scheduled refresh after a completed one. It is reset to 300000
     * at each refresh start and lowered to the shortest positive time left before a profile VOD
     * content's availableUntil. For example, contents ending in 120000 and 900000 ms give 120000.
     * It is also passed to onPortalLoaded.
     */
    private var refreshDelay = 0L

    /**
     * Callback notified when VOD portal data is loaded.
     */
    interface TelraToListener {
        /**
         * fullDataLoaded is true for a full refresh and false for a loadMore page. refreshDelay is
         * null for loadMore and when the response has no content categories, in which case
         * categories is null too.
         */
        fun onPortalLoaded(categories: List<ApiContentCategory>?, refreshDelay: Long?, fullDataLoaded: Boolean)
        /**
         * Called on the main thread when the category list request or the batched content request
         * fails; loadMore failures are only logged.
         */
        fun onError(result: Result.Error)
        /**
         * Set to true when a refresh or last-watched load starts and false when it ends, including
         * from the finally block of refreshTelraTo.
         */
        fun onLoading(loading: Boolean)
    }

    /**
     * Fetches one category from offset to offset + 25 and passes it to onPortalLoaded with
     * fullDataLoaded false. No loading indicator is shown and failures are only logged.
     */
    fun loadMore(categoryId:Int, offset: Int) {
        FileLogger.logInfo("[VOD][ViewModel] loadMore")
        coroutineScope.launch {
            withContext(Dispatchers.IO) {
                val result = vodRepository.getContentCategory(categoryId,offset, (offset + 25), true)
                if(result is Result.Success){
                    val contentCategoryResponse = result.data as ContentCategoryResponse
                    // Copies each category's vod list into responseData, as the full refresh does,
                    // before the categories go to the listener.
                    contentCategoryResponse.contentCategories?.forEach{ cat -> cat.responseData = cat.vod as List<AdapterItem> }
                    withContext(Dispatchers.Main) {
                        listener.onPortalLoaded(contentCategoryResponse.contentCategories,null,false)
                    }
                }else if(result is Result.Error){
                    FileLogger.logInfo("[VOD][ViewModel] loadMore error")
                }
            }
        }
    }

    /**
     * Runs fetchLastWatched on the IO dispatcher and returns its list, which may be null, through
     * lastWatchedListener instead of the portal listener, with the loading indicator on meanwhile.
     */
    fun loadLastWatched(lastWatchedListener: LastWatchedListener){
        coroutineScope.launch {
            listener.onLoading(true)
            withContext(Dispatchers.IO) {
                val contents = fetchLastWatched()
                withContext(Dispatchers.Main) {
                    listener.onLoading(false)
                    lastWatchedListener.onLastWatchedLoaded(contents)
                }
            }
        }
    }

    fun refreshTelraTo() {
        FileLogger.logInfo("[VOD][ViewModel] refreshTelraToData isAlreadyRefreshingVodData=$isRefreshing")
        if (isRefreshing) {
            return
        }
        // Reset before each refresh so that a shorter delay from a previous run does not carry
        // over.
        refreshDelay = 300000L
        coroutineScope.launch {
            listener.onLoading(true) // Start loading indicator
            isRefreshing = true
            try {
            withContext(Dispatchers.IO) {
                // Fetch basic VOD categories
                val result = vodRepository.getVodCategories(null, false, 0,0)
                if (result is Result.Success) {
                    val list = ArrayList<ApiContentCategory>()
                    val vodResponse = result.data as? VodResponse
                    vodResponse?.let { response ->
                        if (SessionState.hasFeature(Feature.MY_CONTENT) && (ReminderManager.instance.getVodCount() > 0)) {
                            val category = VodCategory()
                            category.name = App.getContext().getString(ResourceIds2.My_Content)
                            category.id = "fAvORITe_caTegoRY_7337_kr/jd=_k62h7j"
                            if(response.subcategories == null){
                                response.subcategories = ArrayList<VodCategory>()
                            }
                            response.subcategories.add(0, category)
                        }
                        // A null or empty contentCategories list skips all content loading and
                        // falls through to the run block below.
                        response.contentCategories?.takeIf { it.isNotEmpty() }?.let { contentCategories ->
                            val categoryIds = mutableListOf<Int>()
                            response.contentCategories.forEach {
                                // Root, last-watched and rented categories are left out of the
                                // batched request; root and last-watched get their items further
                                // down. Every category, fetched or not, is still kept in list in
                                // response order.
                                if ((it.type != HomeSection.VOD_ROOT_CATEGORIES) && (it.type != HomeSection.LAST_WATCHED) && (it.type != HomeSection.RENTED_CONTENT)) {
                                    categoryIds.add(it.categoryId)
                                }
                                list.add(it)
                            }
                            // One batched request loads every collected category; results are
                            // matched back into list by categoryId, so the response order need not
                            // match.
                            val contentResult = vodRepository.getContentCategories(categoryIds,0, 25, true)
                            if(contentResult is Result.Success){
                                val contentCategoryResponse = contentResult.data as ContentCategoryResponse
                                contentCategoryResponse.contentCategories?.forEach { cc ->
                                    val responseIndex = list.indexOfFirst { it?.categoryId == cc.categoryId }
                                    list[responseIndex]?.responseData = cc.vod as List<AdapterItem>
                                    list[responseIndex]?.totalContents = cc.totalContents
                                }
                                // The entry whose categoryId equals ReminderManager's
                                // getPendingCount() is reloaded on its own with
                                // getContentCategory(..., 0, 0, false) and replaced wholesale, and
                                // its contents are also given to the ReminderManager through
                                // setContents.
                                val index = list.indexOfFirst { it?.categoryId == ReminderManager.instance.getPendingCount() }
                                if (index >= 0) {
                                    val cats = list.filter { it?.categoryId == ReminderManager.instance.getPendingCount() }
                                    if(cats.isNotEmpty()) {
                                        val manager = ReminderManager.instance
                                        val pendingResult = vodRepository.getContentCategory(manager.getPendingCount(), 0, 0, false)
                                        if(pendingResult is Result.Success) {
                                            val contentCategoryResponse = pendingResult.data as ContentCategoryResponse
                                            manager.setContents(contentCategoryResponse.contentCategories[0].contents)
                                            list[index] = contentCategoryResponse.contentCategories[0]
                                            list[index]?.responseData = contentCategoryResponse.contentCategories[0].vod as? List<AdapterItem>
                                        }
                                    }
                                }
                                // Ensure a root categories entry exists and attach the subcategories
                                var index2 = list.indexOfFirst { it?.type == HomeSection.VOD_ROOT_CATEGORIES }
                                // When the response has no root categories entry, one is created
                                // and put first, so index2 is never negative after this block and
                                // the index2 >= 0 checks below always pass.
                                if (index2 == -1) {
                                    val root = ApiContentCategory()
                                    root.name = App.getContext().getString(ResourceIds2.Movies_and_Series)
                                    root.type = HomeSection.VOD_ROOT_CATEGORIES
                                    list.add(0, root)
                                    index2 = 0
                                }

                                if (index2 >= 0) {
                                    // The root entry carries the subcategories, including the My
                                    // Content entry if it was added above.
                                    list[index2]?.vodCategories = vodResponse?.subcategories
                                }

                                // For a logged-in session the root entry's items are the profile's
                                // VOD contents, refreshed from the repository first. Contents
                                // already expired (remaining <= 0) do not change refreshDelay.
                                if (index2 >= 0 && Session.isLoggedIn()) {
                                    vodRepository.refreshVodContents()
                                    ProfileState.getVodContents()?.forEach { content ->
                                        val remaining = content.availableUntil - System.currentTimeMillis()
                                        if (remaining > 0) {
                                            refreshDelay = minOf(refreshDelay, remaining)
                                        }
                                    }
                                    val contents = ProfileState.getVodContents() as? List<AdapterItem>
                                    list[index2]?.responseData = contents
                                    list[index2]?.totalContents = contents?.size ?: 0
                                }

                                // fetchLastWatched runs synchronously on this IO thread, so the
                                // refresh waits for the play-positions and contents requests.
                                val index3 = list.indexOfFirst { it?.type == HomeSection.LAST_WATCHED }
                                if (index3 >= 0) {
                                    val contents = fetchLastWatched() as? List<AdapterItem>
                                    list[index3]?.responseData = contents
                                    list[index3]?.totalContents = contents?.size ?: 0
                                }
                                // Delivery, rescheduling and clearing the flag all happen on the
                                // main thread. updatePeriodicRefresh replaces whatever
                                // RefreshRunnable had posted with a run after refreshDelay.
                                withContext(Dispatchers.Main) {
                                    listener.onPortalLoaded(list, refreshDelay, true)
                                    listener.onLoading(false) // Stop loading indicator
                                    updatePeriodicRefresh()
                                    isRefreshing = false
                                }
                            }else if(contentResult is Result.Error){
                                val error = contentResult.data as ContentCategoryResponse
                                withContext(Dispatchers.Main) {
                                    listener.onError(Result.Error(error))
                                    listener.onLoading(false)
                                    isRefreshing = false
                                }
                            }
                        } ?: run {
                            // The listener gets null categories with fullDataLoaded true, and the
                            // next run is scheduled with refreshDelay, which here is still 300000.
                            withContext(Dispatchers.Main) {
                                listener.onPortalLoaded(null, null, true)
                                listener.onLoading(false) // Stop loading indicator
                                updatePeriodicRefresh()
                                isRefreshing = false
                            }
                        }
                    }
                } else if(result is Result.Error){
                    // A failed category list request reports the same Result.Error and schedules
                    // nothing new.
                    withContext(Dispatchers.Main) {
                        listener.onError(result)
                        listener.onLoading(false)
                        isRefreshing = false
                    }
                }
            }
            } finally {
                // Reached with the flag still set when the code above ends without clearing it:
                // result.data is not a VodResponse, the result is neither Success nor Error, or an
                // exception or cancellation ends the coroutine. The indicator is then turned off
                // here.
                if (isRefreshing) {
                    listener.onLoading(false)
                    isRefreshing = false
                }
            }
        }
    }

    /**
     * Returns null unless the feature, login and non-guest checks pass and both requests succeed.
     */
    @WorkerThread
    private fun fetchLastWatched(): ArrayList<Content?>? {
        var list: ArrayList<Content?>? = null
        if (SessionState.hasFeature(Feature.PLAYBACK_POSITIONS) && Session.isLoggedIn() && !ProfileState.isGuest()) {
            val myTime = Calendar.getInstance()
            // Play positions are requested from 720 hours before now.
            myTime.add(Calendar.HOUR_OF_DAY, -720)
            val result = vodRepository.getPlayPositions(myTime.timeInMillis)
            if(result is Result.Success){
                val playPositionsResponse = result.data as PlayPositionsResponse
                playPositionsResponse.positions?.takeIf { it.isNotEmpty() }?.let { positions ->
                    positions.sort()
                    val ids = mutableListOf<Int>()
                    positions.forEach { pos ->
                        if (pos.type == PlaybackType.VOD) {
                            ids.add(pos.contentId)
                        }
                    }
                    // The ids go through a HashSet, so a content with several VOD positions is
                    // requested once.
                    val idSet = HashSet<Int>()
                    idSet.addAll(ids)
                    val vodResult = vodRepository.getVodContentsByIds(idSet)
                    if(vodResult is Result.Success){
                        val response = vodResult.data as VodResponse
                        // list becomes non-null only after a successful contents request and stays
                        // empty if the response has no contents.
                        list = ArrayList()
                        // The output follows the order of response.contents. Each content is added
                        // once per VOD position with its id, so several positions for one id give
                        // repeated entries.
                        response.contents?.let { contents ->
                            contents.forEach { c ->
                                positions.forEach { p ->
                                    if (p.type == PlaybackType.VOD && p.contentId == c.id) {
                                        list?.add(c)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return list
    }

    interface LastWatchedListener{
        fun onLastWatchedLoaded(list: ArrayList<Content?>?)
    }

    /**
     * Creates the main-looper handler if needed, clears anything already posted to it and posts
     * the first RefreshRunnable 300000 ms ahead, whatever refreshDelay holds.
     */
    fun startPeriodicRefresh() {
        FileLogger.logInfo("[VOD][ViewModel] startPeriodicRefresh")
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        handler?.removeCallbacksAndMessages(null) // Ensure no duplicate callbacks
        handler?.postDelayed(RefreshRunnable(), 300000L)
    }

    /**
     * Called after a successful or empty refresh to replace the pending run with one after
     * refreshDelay.
     */
    fun updatePeriodicRefresh() {
        FileLogger.logInfo("[VOD][ViewModel] updatePeriodicRefresh")
        // Stopped: a refresh that ends after stopPeriodicRefresh schedules nothing.
        if (handler == null) {
            return
        }
        handler?.removeCallbacksAndMessages(null) // Ensure no duplicate callbacks
        handler?.postDelayed(RefreshRunnable(), refreshDelay)
    }

    /**
     * After this, updatePeriodicRefresh and the handler calls in RefreshRunnable do nothing until
     * startPeriodicRefresh creates a new handler.
     */
    fun stopPeriodicRefresh() {
        FileLogger.logInfo("[VOD][ViewModel] stopPeriodicRefresh")
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    /**
     * refreshTelraTo only launches a coroutine and returns, so the 300000 ms repost below is
     * posted first. When that refresh completes, updatePeriodicRefresh clears the repost and posts
     * a new runnable after refreshDelay. If the refresh fails, or is skipped because isRefreshing
     * is set, the repost is the one that fires.
     */
    private inner class RefreshRunnable : Runnable {
        override fun run() {
            FileLogger.logInfo("[VOD][ViewModel] RefreshRunnable.run")
            refreshTelraTo()

            // Remove previous callbacks
            handler?.removeCallbacksAndMessages(null)

            // Schedule the next refresh after the interval
            handler?.postDelayed(this, 300000L)
        }
    }

    /**
     * handler lives in the companion object, so all instances share one timer, and
     * removeCallbacksAndMessages(null) in any instance clears runnables posted by the others. Only
     * this class can assign it.
     */
    companion object {
        var handler: Handler? = null
            private set
    }
}
