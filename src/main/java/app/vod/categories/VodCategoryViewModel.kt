/*
 * Loads VOD category data from a DataSource on the IO dispatcher and reports each outcome to a
 * ResultCallback on the main dispatcher, inside the supplied lifecycle scope. loadCategoryPage
 * fetches one page and stamps it with its category id. loadSubcategories wraps its work in
 * onLoading(true) and onLoading(false). For a category that is not a series list, it also fills
 * each returned subcategory with its first page before delivering the parent result.
 */
package app.vod.categories

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModel
import app.data.DataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.result2.Result
import app.result2.ResultCallback
import tv.perception.android.model.vod.VodCategory
import tv.perception.android.net.VodResponse

class VodCategoryViewModel(
        private val vodRepository: DataSource,
        private val coroutineScope: LifecycleCoroutineScope,
        private val listener: ResultCallback
) : ViewModel() {

    fun loadCategoryPage(categoryId: String, hasSubcategories: Boolean, startIndex: Int) {
        coroutineScope.launch {
            withContext(Dispatchers.IO) {
                // The end index is always startIndex + 25, so a startIndex of 50 requests 50 to
                // 75.
                val result = vodRepository.fetchCategory(categoryId, hasSubcategories, startIndex, startIndex + 25)
                // A result that is neither Success nor Error produces no callback at all.
                if (result is Result.Success) {
                    val vodResponse = result.data as VodResponse
                    // The cast throws if the data is not a VodResponse.
                    vodResponse.vodCategoryId = categoryId

                    withContext(Dispatchers.Main) {
                        listener.onSuccess(result)
                    }
                } else if (result is Result.Error) {
                    withContext(Dispatchers.Main) {
                        listener.onError(result)
                    }
                }
            }
        }
    }

    fun loadSubcategories(category: VodCategory) {
        // This runs on the caller's thread before launching, and every Success or Error path below
        // pairs it with onLoading(false).
        listener.onLoading(true)

        coroutineScope.launch {
            withContext(Dispatchers.IO) {
                // Unlike loadCategoryPage, the flag passed here is the negation of
                // hasSubcategories().
                val result = vodRepository.fetchCategory(
                        category.id,
                        !category.hasSubcategories(),
                        0,
                        25
                )

                if (result is Result.Success) {
                    val response = result.data as VodResponse

                    if (!category.isSeriesListCategory() && response.hasSubcategories()) {
                        // Load content for all contained subcategories
                        for (subCategory in response.subcategories) {

                            // Subcategories are fetched one after another, each for items 0 to 25,
                            // so n subcategories mean n + 1 requests before the listener hears
                            // anything.
                            val responseResult = vodRepository.fetchCategory(
                                    subCategory.id,
                                    !subCategory.isSeriesListCategory(),
                                    0,
                                    25
                            )
                            if (responseResult is Result.Success) {
                                val subCategoryResponse = responseResult.data as VodResponse
                                // This mutates the subcategory objects held in the parent
                                // response, so the result delivered below carries their filled
                                // content.
                                subCategory.contentList = subCategoryResponse.contents
                                subCategory.totalContents = subCategoryResponse.totalContents
                                subCategory.subcategories = subCategoryResponse.subcategories
                            } else if (responseResult is Result.Error) {
                                // A failed subcategory is skipped
                            }

                        }
                    }

                    withContext(Dispatchers.Main) {
                        listener.onLoading(false)
                        listener.onSuccess(result)
                    }
                } else if (result is Result.Error) {
                    withContext(Dispatchers.Main) {
                        listener.onLoading(false)
                        listener.onError(result)
                    }
                }
            }
        }
    }
}
