package co.cytero.common.viewmodels

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A view model that owns subscriptions: they end when it is disposed or cleared.
 */
abstract class BaseViewModel : ViewModel(), Disposable {

    private val disposables = CompositeDisposable()

    operator fun plusAssign(disposable: Disposable) {
        disposables.add(disposable)
    }

    protected fun Disposable.disposeOnClear() {
        plusAssign(this)
    }

    override fun dispose() = disposables.dispose()

    override fun isDisposed(): Boolean = disposables.isDisposed

    override fun onCleared() {
        dispose()
    }
}
