package co.cytero.extenstions.rx2

import co.cytero.common.viewmodels.BaseViewModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Subscriptions that can be cleared together while their owner lives on.
 */
class ChildDisposable : Disposable {

    private val disposables = CompositeDisposable()

    operator fun plusAssign(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun clear() = disposables.clear()

    override fun dispose() = disposables.dispose()

    override fun isDisposed(): Boolean = disposables.isDisposed
}

/**
 * Holds one disposable at a time: set disposes the one held before building the next.
 */
class SwapDisposable : Disposable {

    private var current: Disposable? = null
    private var disposed = false

    fun set(create: () -> Disposable) {
        current?.dispose()
        current = null
        val next = create()
        if (disposed) next.dispose() else current = next
    }

    override fun dispose() {
        disposed = true
        current?.dispose()
        current = null
    }

    override fun isDisposed(): Boolean = disposed
}

/**
 * A child that ends with this view model.
 */
fun BaseViewModel.newChildDisposable(): ChildDisposable = ChildDisposable().also { plusAssign(it) }

fun BaseViewModel.newChildSwapDisposable(): SwapDisposable = SwapDisposable().also { plusAssign(it) }
