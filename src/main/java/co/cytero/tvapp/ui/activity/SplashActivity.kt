/*
 * Runs the splash screen by building SplashViewModel.Impl from the app component's initializer,
 * schedulers, consent services and consumer provider, with a SplashView over this activity.
 */
package co.cytero.tvapp.ui.activity

import co.cytero.di.AppComponent
import co.cytero.tvapp.ui.activity.base.BaseActivity
import co.cytero.tvapp.ui.viewmodel.splash.CategoriesLabLoader
import co.cytero.tvapp.ui.viewmodel.splash.SplashView
import co.cytero.tvapp.ui.viewmodel.splash.SplashViewModel
import co.cytero.videoapp.R
import android.os.Bundle

import io.reactivex.disposables.Disposable

class SplashActivity : BaseActivity(R.layout.tv_fragment_splash_screen) {
    /**
     * categoriesLoaderInitializer is wrapped in a lambda, so it runs only when the loader invokes
     * it; the view model is returned as the Disposable.
     */
    override fun onInit(savedInstanceState: Bundle?, component: AppComponent): Disposable {
        return SplashViewModel.Impl(
            init = component.provideApplicationInitializer(),
            view = SplashView.Impl(this),
            schedulers = component.provideSchedulersSet(),
            catalogLabLoader = CategoriesLabLoader.Impl { categoriesLoaderInitializer() },
            didomiProvider = component.provideDidomiProvider(),
            ketchService = component.ketchService(),
            consumerProvider = component.providerConsumerProvider()
        )
    }
}
