/*
 * Base dialog fragment that tracks whether its screen is really visible and disposes Rx
 * subscriptions on detach. Lifecycle callbacks, the hint setter and containerVisibility all lead
 * into refreshVisibility, which calls onVisibilityChanged only when the combined state flips.
 * setScreenSelection reports a screen to AnalyticsHelper once per visible period, unless the new
 * selection isSame as the last one.
 */
package co.cytero.videoapp.ui.base

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.analytics.ScreenSelection
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseDialogFragment : DialogFragment() {
    private var prevVisibility: Boolean = false
    private var prevScreenSelection: ScreenSelection? = null
    private var mCompositeDisposable: CompositeDisposable? = null

    var containerVisibility: Boolean = true
         set(value) {
             field = value
             refreshVisibility()
         }

    fun disposeOnDetach(disposable: Disposable) {
        // A fresh composite replaces one disposed by an earlier detach, because adding to a
        // disposed CompositeDisposable would dispose the new item at once.
        if (mCompositeDisposable == null ||
                (mCompositeDisposable != null && mCompositeDisposable?.isDisposed != false)
        ) {
            mCompositeDisposable = CompositeDisposable()
        }
        mCompositeDisposable?.add(disposable)
    }

    override fun onDetach() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable!!.dispose()
        }
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        // With no parent ViewGroup, the container counts as visible.
        val visibility = ((view?.parent as? ViewGroup)?.visibility ?: View.VISIBLE) == View.VISIBLE
        containerVisibility = visibility
        refreshVisibility()
    }

    override fun onPause() {
        super.onPause()
        refreshVisibility()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        refreshVisibility()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        refreshVisibility()
    }

    private fun refreshVisibility() {
        val newVisibility = isScreenVisible
        if (prevVisibility != newVisibility) {
            onVisibilityChanged(newVisibility)
            prevVisibility = newVisibility
        }
    }

    protected open fun onVisibilityChanged(isVisible: Boolean) {
        if (!isVisible) {
            // Forgetting the last selection makes the next setScreenSelection after the screen
            // reappears report again.
            prevScreenSelection = null
        }
    }

    /**
     * True only when the user-visible hint is set, the fragment is resumed, its container is shown
     * and the fragment isn't hidden.
     */
    val isScreenVisible: Boolean
        get() = userVisibleHint && isResumed && containerVisibility && !isHidden

    fun setScreenSelection(screenSelection: ScreenSelection) {
        if (prevScreenSelection == null || !prevScreenSelection!!.isSame(screenSelection)) {
            AnalyticsHelper.goingToScreen(screenSelection)
            prevScreenSelection = screenSelection
        }
    }
}
