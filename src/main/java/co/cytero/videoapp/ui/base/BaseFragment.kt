/*
 * Base fragment with the same visibility tracking, detach-time disposal and deduplicated analytics
 * screen reporting as the dialog base, plus a resumed flag, an orientation check and fading of an
 * optional loading view. Every hook that can change visibility ends in refreshVisibility, which
 * compares against the last reported state and calls onVisibilityChanged only on a change. That
 * state starts at false, so the first visible state is always reported.
 */
package co.cytero.videoapp.ui.base

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.analytics.ScreenSelection
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.util.AnimUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseFragment : Fragment() {
    private var prevVisibility: Boolean = false
    private var prevScreenSelection: ScreenSelection? = null
    private var mCompositeDisposable: CompositeDisposable? = null
    /**
     * Set in onResume and cleared in onPause; subclasses can read it, but only this class writes
     * it.
     */
    protected var resumed = false
        private set

    var containerVisibility: Boolean = true
        set(value) {
            field = value
            refreshVisibility()
        }

    fun disposeOnDetach(disposable: Disposable) {
        if (mCompositeDisposable == null ||
            (mCompositeDisposable != null && mCompositeDisposable?.isDisposed != false)) {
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
        resumed = true
        // Unlike the dialog base, a view without a parent ViewGroup counts as an invisible
        // container. The setter already refreshes, so the following refresh call normally finds no
        // change.
        containerVisibility = (view?.parent as? ViewGroup)?.visibility == View.VISIBLE
        refreshVisibility()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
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
            prevScreenSelection = null
        }
    }

    val isScreenVisible: Boolean
        get() = userVisibleHint && isResumed && containerVisibility && !isHidden

    fun setScreenSelection(screenSelection: ScreenSelection) {
        // isSame decides what counts as a duplicate, so reselecting an equivalent screen while
        // visible sends nothing.
        if (prevScreenSelection == null || !prevScreenSelection!!.isSame(screenSelection)) {
            AnalyticsHelper.goingToScreen(screenSelection)
            prevScreenSelection = screenSelection
        }
    }

    protected open val isLandscape: Boolean
        get() = Configuration.ORIENTATION_LANDSCAPE == CyteroApplication.getInstance().resources.configuration.orientation

    open fun showLoadingProgress() {
        // isAdded keeps the animation from running after the fragment has left its activity; with
        // the default null view, nothing happens.
        if (isAdded) {
            getLoadingProgressView()?.let { AnimUtil.showWithFade(it) }
        }
    }

    /*
     * Returns the View used by showLoadingProgress/hideLoadingProgress animations
     */
    protected open fun getLoadingProgressView(): View? {
        return null
    }

    open fun hideLoadingProgress() {
        if (isAdded) {
            getLoadingProgressView()?.let { AnimUtil.hideWithFade(it) }
        }
    }
}
