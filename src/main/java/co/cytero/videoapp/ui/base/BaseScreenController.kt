package co.cytero.videoapp.ui.base

import android.content.res.Configuration
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Logic of one screen kept outside its fragment; what it subscribes lives until the fragment is
 * destroyed.
 */
abstract class BaseScreenController(fragment: Fragment) {
    private val disposables = CompositeDisposable()

    init {
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) disposables.clear()
        })
    }

    fun disposeOnDestroy(disposable: Disposable) {
        disposables.add(disposable)
    }

    /** Called by the screen's fragment when the device configuration (e.g. orientation) changes. */
    open fun onConfigurationChanged(newConfig: Configuration) {
    }
}
