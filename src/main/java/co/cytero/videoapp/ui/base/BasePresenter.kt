/*
 * Base presenter that turns visibility changes into onShown and onHide calls and keeps two
 * disposal scopes: one living from onAttached to onDetached, and one from onShown to onHide.
 * changeVisibility pushes into a BehaviorSubject that the attach-time subscription watches.
 * Changes made while detached are held, and the last value is replayed on the next attach.
 */
package co.cytero.videoapp.ui.base

import android.content.res.Resources
import co.cytero.core.util.DPLog
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.ui.IRouter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

abstract class BasePresenter<R : IRouter>: IPresenter<R> {
    val resources: Resources = CyteroApplication.getInstance().resources
    /**
     * Starts at false, so subscribing in onAttached calls onHide at once; distinctUntilChanged
     * then drops repeated values, so only true/false flips call onShown or onHide.
     */
    private val visibilitySubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private var attachedDisposables: CompositeDisposable? = null
    private var shownDisposables: CompositeDisposable? = null

    private var mRouter: R? = null

    override fun onAttached() {
        if (attachedDisposables != null && attachedDisposables?.isDisposed == false) {
            attachedDisposables?.apply {
                attachedDisposables!!.dispose()
            }
        }
        attachedDisposables = CompositeDisposable()
        disposeOnDetached(
                visibilitySubject
                        .distinctUntilChanged()
                        .subscribe(
                                { visible -> if (visible) onShown() else onHide() },
                                { e -> DPLog.e("error: " + e.message) }
                        )
        )
    }

    override fun onDetached() {
        attachedDisposables?.dispose()
    }

    open fun onShown() {
        // Created here, so disposeOnHide only collects disposables once onShown has run.
        shownDisposables = CompositeDisposable()
    }

    open fun onHide() {
        shownDisposables?.dispose()
    }

    override fun disposeOnHide(disposable: Disposable) {
        shownDisposables?.add(disposable)
    }

    override fun disposeOnDetached(disposable: Disposable) {
        attachedDisposables?.add(disposable)
    }

    override fun changeVisibility(visible: Boolean) {
        visibilitySubject.onNext(visible)
        onVisibilityChanged(visible)
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun getRouter() = mRouter

    override fun setRouter(router: R?) {
        mRouter = router
    }

    override fun onViewCreated() {}
}
