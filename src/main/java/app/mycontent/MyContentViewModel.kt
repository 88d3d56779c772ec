/*
 * Runs repository calls on the IO dispatcher and reports their outcome on the Main dispatcher
 * through a ResultCallback as loading, success and error signals. loadMyContents chains two
 * fetches: first the categories, then the contents of the first category, which are stored in
 * ReminderManager before the result is forwarded. The other public methods each launch a single
 * repository call in viewModelScope and forward its Success or Error to the constructor's
 * listener, followed by onLoading(false). The only state shared across calls is that listener and
 * the repository.
 */
package app.mycontent

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.content.Feature
import app.result2.Result
import app.result2.ResultCallback
import app.state.SessionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.perception.android.model.ApiContent
import tv.perception.android.model.Epg
import tv.perception.android.model.vod.VodContent
import tv.perception.android.net.ApiResponse
import tv.perception.android.net.CategoriesResponse
import tv.perception.android.net.ContentCategoryResponse

class MyContentViewModel(
    private val listener: ResultCallback,
    private val myContentRepository: ProfileContentRepository
) : ViewModel() {
    /**
     * With a LifecycleCoroutineScope the fetch is held until the lifecycle is resumed; any other
     * scope starts it straight away.
     */
    private fun collectMyContent(scope: CoroutineScope, listener: ResultCallback) {
        if (scope is LifecycleCoroutineScope)
            scope.launchWhenResumed { fetchMyContent(listener) }
        else scope.launch {
            fetchMyContent(listener = listener)
        }
    }

    private fun fetchContentsIfAny(
        scope: CoroutineScope,
        categories: List<Int>,
        listener: ResultCallback
    ) {
        // An empty list skips the repository and reports an empty ApiResponse as success, so the
        // caller still receives a result and loading is turned off.
        if (categories.isNotEmpty()) {
            if (scope is LifecycleCoroutineScope)
                scope.launchWhenResumed { fetchContentsForCategories(categories, listener) }
            else scope.launch {
                fetchContentsForCategories(
                    categories,
                    listener
                )
            }
        } else {
            listener.onSuccess(Result.Success(ApiResponse()))
            listener.onLoading(false)
        }
    }


    /**
     * The listener parameter here is the per-call callback from loadMyContents, not the
     * constructor field it shadows.
     */
    private suspend fun fetchMyContent(listener: ResultCallback) {
        listener.onLoading(true)
        // The repository call runs on IO, and the nested withContext returns to Main so that
        // callbacks always run on the main thread.
        withContext(Dispatchers.IO) {
            val result = myContentRepository.fetchCategories()
            withContext(Dispatchers.Main) {
                // Each branch reports its result and then clears loading, so loading is switched
                // off on both outcomes.
                when (result) {
                    is Result.Success -> {
                        listener.onSuccess(result)
                        listener.onLoading(false)
                    }
                    is Result.Error -> {
                        listener.onError(result)
                        listener.onLoading(false)
                    }
                }
            }
        }
    }

    /**
     * Uses the same pattern as fetchMyContent, but with the supplied category ids; in
     * loadMyContents this list holds at most one id.
     */
    private suspend fun fetchContentsForCategories(
        categories: List<Int>,
        listener: ResultCallback
    ) {
        listener.onLoading(true)
        withContext(Dispatchers.IO) {
            val result = myContentRepository.fetchCategory(categories)

            withContext(Dispatchers.Main) {
                when (result) {
                    is Result.Success -> {
                        listener.onSuccess(result)
                        listener.onLoading(false)

                    }
                    is Result.Error -> {
                        listener.onError(result)
                        listener.onLoading(false)

                    }

                }
            }
        }
    }

    /**
     * Sends the Epg item to the repository, and the constructor listener gets onLoading(true),
     * then the result, then onLoading(false).
     */
    fun loadEpg(epg: Epg) {
        viewModelScope.launch {
            listener.onLoading(true)
            withContext(Dispatchers.IO) {
                val result = myContentRepository.addEpgContent(epg)
                withContext(Dispatchers.Main) {
                    when (result) {
                        is Result.Success -> {
                            listener.onSuccess(result)
                            listener.onLoading(false)
                        }
                        is Result.Error -> {
                            listener.onError(result)
                            listener.onLoading(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Same flow as loadEpg, but for a VodContent item through addVodContent.
     */
    fun loadVodContent(vodContent: VodContent) {
        viewModelScope.launch {
            listener.onLoading(true)
            withContext(Dispatchers.IO) {
                val result = myContentRepository.addVodContent(vodContent)
                withContext(Dispatchers.Main) {
                    when (result) {
                        is Result.Success -> {
                            listener.onSuccess(result)
                            listener.onLoading(false)
                        }
                        is Result.Error -> {
                            listener.onError(result)
                            listener.onLoading(false)
                        }
                    }
                }
            }
        }

    }

    /**
     * Reloads in viewModelScope, which is not a LifecycleCoroutineScope, so the fetch starts at
     * once without waiting for a resumed state.
     */
    fun refresh() {
        loadMyContents(viewModelScope)
    }


    fun loadMyContents(scope: CoroutineScope) {
        // Without the MY_CONTENT feature nothing is fetched and the listener receives no callback
        // at all.
        if (SessionState.hasFeature(Feature.MY_CONTENT)) {
            collectMyContent(scope, object : ResultCallback {
                override fun onError(result: Result.Error) {
                    // Loading is cleared before the error is delivered, which is the reverse of
                    // the order used in the fetch helpers.
                    listener.onLoading(false)
                    listener.onError(result)
                }

                override fun onLoading(loading: Boolean) {
                    listener.onLoading(loading)
                }

                override fun onSuccess(result: Result.Success) {
                    // Only a CategoriesResponse starts the second fetch; any other data type falls
                    // through to the onLoading(false) below without reaching the outer listener's
                    // onSuccess.
                    when (val data = result.data) {
                        is CategoriesResponse -> {
                            // Only the first category is kept: for categories with ids 5 and 9,
                            // the second fetch receives the list containing just 5, and a null or
                            // empty list gives no ids.
                            val categoryIds = arrayListOf<Int>()
                            data.myContentCategories?.run {
                                if (isNotEmpty()) {
                                    categoryIds.add(data.myContentCategories[0].categoryId)
                                }
                            }
                            // This only launches the second fetch; execution goes on to the
                            // onLoading(false) below before that fetch finishes.
                            fetchContentsIfAny(
                                scope,
                                categoryIds,
                                object : ResultCallback {
                                    override fun onError(result: Result.Error) {
                                        listener.onLoading(false)
                                        listener.onError(result)
                                    }

                                    // Loading signals from the second fetch are dropped, so the
                                    // outer listener sees only the onLoading(false) calls made in
                                    // onSuccess and onError.
                                    override fun onLoading(loading: Boolean) {

                                    }

                                    override fun onSuccess(result: Result.Success) {
                                        // Only a ContentCategoryResponse refreshes
                                        // ReminderManager; other data, such as the empty
                                        // ApiResponse sent for no categories, is forwarded
                                        // unchanged.
                                        if (result.data is ContentCategoryResponse) {
                                            val data = mutableListOf<ApiContent>()
                                            (result.data as ContentCategoryResponse).contentCategories?.run {
                                                // Only the first content category is read; a null or
                                                // empty list, or null contents, leaves data empty,
                                                // and setContents is then called with an empty list.
                                                if (isNotEmpty()) {
                                                    val contents =
                                                        (result.data as ContentCategoryResponse).contentCategories[0]
                                                    if (contents.contents != null) {
                                                        data.addAll(contents.contents)
                                                    }
                                                }
                                            }
                                            // ReminderManager is updated before the listener hears
                                            // of the success, so its contents are current when
                                            // onSuccess runs.
                                            ReminderManager.instance.setContents(data)
                                        }
                                        listener.onSuccess(result)
                                        listener.onLoading(false)
                                    }
                                })
                        }
                    }
                    // Runs once this outer callback's onSuccess has finished, whatever the data
                    // type.
                    listener.onLoading(false)
                }
            })
        }
    }

    /**
     * Passes categoryId to removeContent and reports the result the same way as loadEpg.
     */
    fun loadContentCategory(categoryId: Int) {
        viewModelScope.launch {
            listener.onLoading(true)
            withContext(Dispatchers.IO) {
                val result = myContentRepository.removeContent(categoryId)
                withContext(Dispatchers.Main) {
                    when (result) {
                        is Result.Success -> {
                            listener.onSuccess(result)
                            listener.onLoading(false)
                        }
                        is Result.Error -> {
                            listener.onError(result)
                            listener.onLoading(false)

                        }
                    }
                }
            }
        }
    }

    /**
     * The subscribe flag goes to the repository unchanged along with contentId, and the result is
     * reported as in the other single-call methods.
     */
    fun updateContentStatus(contentId: Int, subscribe: Boolean) {
        viewModelScope.launch {
            listener.onLoading(true)
            withContext(Dispatchers.IO) {
                val result = myContentRepository.updateContent(contentId, subscribe)
                withContext(Dispatchers.Main) {
                    when (result) {
                        is Result.Success -> {
                            listener.onSuccess(result)
                            listener.onLoading(false)
                        }
                        is Result.Error -> {
                            listener.onError(result)
                            listener.onLoading(false)
                        }
                    }
                }
            }
        }
    }
}
