/*
 * Creates the presenter once per fragment instance in onCreate and hands it the activity's router,
 * or null when the activity is not an IRouterActivity. The presenter is attached once the view
 * exists and detached before the view is torn down. A recreated view therefore puts the same
 * presenter through another attach cycle.
 */
package co.cytero.videoapp.ui.base

import android.os.Bundle
import android.view.View
import co.cytero.videoapp.ui.IRouter
import co.cytero.videoapp.ui.IRouterActivity

/**
 * A dialog driven by a presenter: attached with the view, given the hosting activity's router, and
 * following the dialog's visibility.
 */
abstract class BasePresenteredDialogFragment<R : IRouter, P : IPresenter<R>> : BaseDialogFragment() {
    lateinit var presenter: P
        private set

    protected abstract fun createPresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
        // The generic cast is unchecked, so a router of the wrong type fails only when the
        // presenter uses it.
        @Suppress("UNCHECKED_CAST")
        presenter.setRouter((activity as? IRouterActivity<R>)?.getRouter())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.onAttached()
        presenter.onViewCreated()
    }

    override fun onDestroyView() {
        presenter.onDetached()
        super.onDestroyView()
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        super.onVisibilityChanged(isVisible)
        presenter.changeVisibility(isVisible)
    }

    open fun showProgress() {}

    open fun hideProgress() {}
}
