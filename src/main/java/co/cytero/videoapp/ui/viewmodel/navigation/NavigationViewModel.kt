/*
 * Tracks navigation as a stack of states, newest on top, and reports each change through two
 * LiveData fields. Push and pop record the previous and new top as a NavigationStateChange.
 * removeStates edits the stack silently, so handlers that remove entries push afterwards to
 * publish a change. Values are posted, so observers receive them later on the main thread and may
 * see only the last of several quick updates.
 */
package co.cytero.videoapp.ui.viewmodel.navigation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.cytero.core.util.DPLog
import co.cytero.videoapp.util.LogTags
import java.util.LinkedList

class NavigationViewModel : ViewModel() {

    val TAG = LogTags.NAVIGATION

    /**
     * Used as a stack: push and peek work at the head, so index 1 is the state just below the top.
     */
    private val stateStack = LinkedList<NavigationState>()

    val lastChange = MutableLiveData<NavigationStateChange>()
    val currentState = MutableLiveData<NavigationState>()

    val isLeftMenuOpened: Boolean
        get() = isCurrentState(NavigationState.LEFT_MENU)

    fun getCurrentNavigationState(): NavigationState? = if (!stateStack.isEmpty()) stateStack.peek() else null

    fun getCurrentNavigationStateValue(): NavigationState? = getCurrentNavigationState()

    val prevNavigationState: NavigationState?
        get() = if (stateStack.size > 1) stateStack[1] else null

    fun isCurrentState(state: NavigationState) = getCurrentNavigationState() == state

    fun pushState(state: NavigationState) {
        // On an empty stack peek yields null, giving a change with no previous state.
        val prevState = stateStack.peek()
        stateStack.push(state)
        val change = NavigationStateChange(prevState, state)
        DPLog.dtrace(0, "pushState: %s", change)

        lastChange.postValue(change)

        currentState.postValue(state)
    }

    private fun removeStates(vararg states: NavigationState) {
        DPLog.checkpoint()
        // Removes every occurrence anywhere in the stack and posts nothing.
        stateStack.removeAll(states)
    }

    /**
     * Ensures newState appears exactly once, on top.
     */
    private fun pushOnlyState(newState: NavigationState){
        removeStates(newState)
        pushState(newState)
    }

    fun popStateIfEquals(state: NavigationState) {
        if (isCurrentState(state)) {
            popState()
        }
    }

    fun isStackEmpty() = stateStack.isEmpty()

    fun popState() {
        // pop throws on an empty stack, so callers may check isStackEmpty first.
        val prevState = stateStack.pop()
        // After the last entry is popped this is null, and null is posted as the current state.
        val newCurrentState = stateStack.peek()

        val change = NavigationStateChange(prevState, newCurrentState)

        DPLog.dtrace(4, "popState: %s", change)

        lastChange.postValue(change)

        currentState.postValue(newCurrentState)
    }

    /**
     * Keeps only the bottom, first-pushed state and reports it with no previous state. On an empty
     * stack both posted values are null.
     */
    fun resetStates() {
        while (stateStack.size > 1) {
            stateStack.pop()
        }

        val lastState = stateStack.peek()

        DPLog.it(TAG, "resetStates, last is: %s", lastState)

        lastChange.postValue(NavigationStateChange(null, lastState))

        currentState.postValue(lastState)
    }

    fun onMoviesSearchResultsDisplayed() {
        // Example: from [VIDEOS, SEARCH_QUERY, CONTENT_MENU], top first, removal leaves
        // [CONTENT_MENU]. The push then gives [SEARCH_QUERY, CONTENT_MENU], reported as
        // CONTENT_MENU to SEARCH_QUERY.
        removeStates(NavigationState.VIDEOS, NavigationState.SEARCH_QUERY)
        pushState(NavigationState.SEARCH_QUERY)
    }

    fun onSearchResultsDisplayed() {
        removeStates(NavigationState.VIDEOS, NavigationState.SEARCH_QUERY)
        pushState(NavigationState.VIDEOS)
    }

    fun onContentMenuOpen() {
        removeStates(NavigationState.LEFT_MENU)
        pushOnlyState(NavigationState.CONTENT_MENU)
    }

    fun onSearchQueryOpen() {
        pushState(NavigationState.SEARCH_QUERY)
    }

    fun onVideoInfoOpen() {
        pushOnlyState(NavigationState.INFO)
    }

    fun onLiveEventInactiveOpen() {
        pushOnlyState(NavigationState.LIVE_EVENT_INACTIVE)
    }

    fun onChannelSelected() {
        pushState(NavigationState.VIDEOS)
    }

    fun onFragmentStackCreated() {
        removeStates(NavigationState.LEFT_MENU)
        pushOnlyState(NavigationState.PROFILE)
    }

    fun onMovieInfoSelected() {
        pushState(NavigationState.MOVIE_INFO)
    }

    fun onAddMomentFragmentAdded() {
        pushState(NavigationState.ADD_MOMENT)
    }

    fun onShareMomentFragmentAdded() {
        pushState(NavigationState.SHARE_MOMENT)
    }

    fun onChannelDetailsFragmentAdded() {
        pushState(NavigationState.CHANNEL_DETAILS)
    }

    fun onSubscribeScreenFragmentAdded() {
        pushState(NavigationState.SUBSCRIBE_SCREEN)
    }

    fun onSettingsScreenFragmentAdded() {
        pushState(NavigationState.SETTINGS)
    }

    fun onUnspecifiedFragmentAdded() {
        pushState(NavigationState.OTHER)
    }

    fun onAdsPlaying() {
        // The guard keeps repeated ad notifications from stacking ADS on itself.
        if (!isCurrentState(NavigationState.ADS)) {
            pushState(NavigationState.ADS)
        }
    }

    fun toggleLeftMenu(isOpened: Boolean) {
        DPLog.dt(TAG, "Toggle left menu: [%s]", isOpened)

        if (isOpened) {
            if (!isCurrentState(NavigationState.LEFT_MENU)) {
                pushState(NavigationState.LEFT_MENU)
            }
        } else {
            DPLog.dt(TAG, "Current state: [%s]", getCurrentNavigationState())
            if (isCurrentState(NavigationState.LEFT_MENU)) {
                // Closing removes LEFT_MENU wherever it is and publishes the change by hand, since
                // removeStates posts nothing.
                removeStates(NavigationState.LEFT_MENU)
                val newState = stateStack.peek()
                val change = NavigationStateChange(NavigationState.LEFT_MENU, newState)
                DPLog.it(TAG, "Close left menu: %s", change)


                lastChange.postValue(change)

                currentState.postValue(newState)
            }
        }
    }

}
