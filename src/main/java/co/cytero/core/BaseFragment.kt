/*
 * Runs a subclass's view setup once the view exists, and disposes what that setup returned when
 * the view is destroyed. Lifecycle callbacks feed the screen configuration and visibility into two
 * BehaviorSubjects, which onInit reaches through a FragmentHolder, so a new subscriber gets the
 * latest value at once. Visibility is true only while the fragment is resumed and not hidden.
 */
package co.cytero.core

import android.content.res.Configuration
import android.os.Bundle
import android.view.View

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

import co.cytero.core.util.FragmentHolder
import co.cytero.core.util.ScreenConfiguration
import co.cytero.di.AppComponent
import co.cytero.videoapp.CyteroApplication

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

/**
 * A fragment whose view is driven by what onInit builds; that lives until the view is destroyed.
 */
abstract class BaseFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    /**
     * Holds no value until onViewCreated pushes the current configuration.
     */
    private val configurations = BehaviorSubject.create<ScreenConfiguration>()
    private val visible = BehaviorSubject.createDefault(false)
    private var viewDisposable: Disposable? = null

    abstract fun onInit(view: View, fragmentHolder: FragmentHolder, component: AppComponent): Disposable

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pushed before onInit runs, so its subscribers see a configuration right away.
        configurations.onNext(ScreenConfiguration.from(resources.configuration))
        val holder = object : FragmentHolder {
            override val onConfigurationChange: Observable<ScreenConfiguration> = configurations
            override val visibility: Observable<Boolean> = visible
        }
        viewDisposable = onInit(view, holder, CyteroApplication.getInstance().getAppComponent())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        configurations.onNext(ScreenConfiguration.from(newConfig))
    }

    override fun onResume() {
        super.onResume()
        visible.onNext(!isHidden)
    }

    override fun onPause() {
        visible.onNext(false)
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A fragment shown while paused reports false here and turns true only in onResume.
        visible.onNext(!hidden && isResumed)
    }

    override fun onDestroyView() {
        viewDisposable?.dispose()
        viewDisposable = null
        super.onDestroyView()
    }
}
