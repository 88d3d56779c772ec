package co.cytero.extenstions.rx2

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The app-wide holder of subscriptions that live as long as the process.
 */
interface GlobalDisposable : Disposable {
    operator fun plusAssign(disposable: Disposable)
}

class MainDisposable : GlobalDisposable {

    private val disposables = CompositeDisposable()

    override fun plusAssign(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun dispose() = disposables.dispose()

    override fun isDisposed(): Boolean = disposables.isDisposed
}
