/*
 * Presenter contract driven by the fragment bases in this order: setRouter, onAttached,
 * onViewCreated, changeVisibility as needed, then onDetached. onVisibilityChanged does nothing by
 * default.
 */
package co.cytero.videoapp.ui.base

import co.cytero.videoapp.ui.IRouter
import io.reactivex.disposables.Disposable

interface IPresenter<R : IRouter> {
    fun onAttached()
    fun onDetached()
    fun disposeOnHide(disposable: Disposable)
    fun disposeOnDetached(disposable: Disposable)
    fun changeVisibility(visible: Boolean)
    fun onBackPressed(): Boolean
    fun getRouter(): R?
    fun setRouter(router: R?)
    fun onViewCreated()
    fun onVisibilityChanged(visible: Boolean) {}
}
