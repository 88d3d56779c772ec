/*
 * Runs the onScreenActive hook when the rows fragment resumes or ends its transition, but only
 * while it is expanded.
 */
package co.cytero.tvapp.ui

import androidx.leanback.app.RowsSupportFragment

open class BrowseRowFragment : RowsSupportFragment() {

    /**
     * Starts expanded, so the hook runs even before any setExpand call.
     */
    private var isExpanded: Boolean = true

    protected open fun onScreenActive() {}
    override fun setExpand(expand: Boolean) {
        super.setExpand(expand)
        isExpanded = expand
    }

    override fun onResume() {
        super.onResume()
        if (isExpanded)
            onScreenActive()
    }

    override fun onTransitionEnd() {
        super.onTransitionEnd()
        if (isExpanded) onScreenActive()
    }

}
