/*
 * Tracks paging state for each item id and notifies listeners when a load finishes or fails.
 * Callers mark a load as started, then report done or error. On done, the state becomes IDLE or
 * ALL_DATA_LOADED depending on the response's hasMore. Ids never reported read as DEF.
 */
package co.cytero.common.data

import co.cytero.core.api.model.response.IVideosResponse
import co.cytero.videoapp.repositories.DPLogInterface

import io.reactivex.ObservableSource
import io.reactivex.subjects.PublishSubject

open class LoadingItemsState(private val dpDLog: DPLogInterface) {
  private val loadingState : HashMap<String, State> = HashMap()
  private val itemChangedSubject : PublishSubject<String> = PublishSubject.create()

  /**
   * This sets LOADING without emitting, so observers hear only about finished or failed loads.
   */
  fun onLoadingStart(itemId: String) {
    dpDLog.d("Loading start for: $itemId")
    loadingState[itemId] = State.LOADING
  }

  fun onLoadingDone(itemId: String, response: IVideosResponse<*>) {
    dpDLog.d("Loading done for: $itemId")
    loadingState[itemId] = if (response.hasMore()) State.IDLE else State.ALL_DATA_LOADED
    itemChangedSubject.onNext(itemId)
  }

  fun onLoadingError(itemId: String, throwable: Throwable) {
    dpDLog.e("Loading error for: $itemId", throwable)
    loadingState[itemId] = State.FAIL_LOADING
    itemChangedSubject.onNext(itemId)
  }

  fun getState(itemId: String): State {
    val state = loadingState[itemId]
    if (state != null) return state
    return State.DEF
  }

  fun onItemChanged(baseItemId: String?): ObservableSource<String> {
    // A null id matches nothing, because every emitted id is non-null.
    return itemChangedSubject.filter { it.equals(baseItemId) }
  }

  enum class State {
    DEF, IDLE, LOADING, ALL_DATA_LOADED, FAIL_LOADING
  }
}
