/*
 * Runs the same presenter lifecycle as the dialog base: created in onCreate with the activity's
 * router or null, attached after the view exists and detached before it goes. On each visibility
 * change it also resubscribes to the activity-scoped ToolbarViewModel's click stream. It keeps one
 * subscription while visible and none while hidden.
 */
package co.cytero.videoapp.ui.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import co.cytero.videoapp.ui.IRouter
import co.cytero.videoapp.ui.IRouterActivity
import co.cytero.videoapp.viewmodels.ToolbarViewModel
import io.reactivex.disposables.Disposable

/**
 * A screen driven by a presenter: the presenter is attached with the view, gets the hosting
 * activity's router, and follows the screen's visibility; toolbar clicks reach the screen while it
 * is visible.
 */
abstract class BasePresenteredFragment<R : IRouter, P : IPresenter<R>> : BaseFragment() {
    lateinit var presenter: P
        private set
    private var toolbarClicks: Disposable? = null

    protected abstract fun createPresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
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
        // Disposing first stops repeated visible events from stacking subscriptions that would
        // deliver each click more than once.
        toolbarClicks?.dispose()
        toolbarClicks = if (isVisible) {
            // Scoped to the activity, so every fragment of the activity reads the same click
            // stream.
            ViewModelProviders.of(requireActivity()).get(ToolbarViewModel::class.java)
                .onToolbarViewClicked().subscribe { onToolbarViewClicked(it) }
        } else null
    }

    open fun onToolbarViewClicked(viewId: Int) {}
}
