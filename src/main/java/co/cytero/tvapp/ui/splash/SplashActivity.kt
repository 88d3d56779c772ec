/*
 * Splash screen whose onInit builds the splash view model from the app component's initializer and
 * schedulers, a view bound to this activity, and a category loader. The view model is returned as
 * the Disposable for onInit.
 */
package co.cytero.tvapp.ui.splash

import android.os.Bundle

import co.cytero.di.AppComponent
import co.cytero.tvapp.CategoriesLab
import co.cytero.tvapp.ui.activity.base.BaseActivity
import co.cytero.videoapp.R

import io.reactivex.disposables.Disposable

class SplashActivity : BaseActivity(R.layout.tv_fragment_splash_screen) {

    override fun onInit(savedInstanceState: Bundle?, component: AppComponent): Disposable =
        SplashViewModel.Impl(
            component.provideApplicationInitializer(),
            SplashView.Impl(this),
            component.provideSchedulersSet(),
            CategoriesLabLoader.Impl(getCategoriesLab = { CategoriesLab.get() }),
        )
}
