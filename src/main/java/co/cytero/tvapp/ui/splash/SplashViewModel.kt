/*
 * Drives the splash flow. It watches the application initializer's state, and when that reaches
 * Success it first loads categories and only then reports Success. Category load failures become
 * typed Error states. Results are observed on the main scheduler and sent to SplashView, and the
 * subscription is registered with plusAssign.
 */
package co.cytero.tvapp.ui.splash

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.common.viewmodels.BaseViewModel
import co.cytero.core.data.ApplicationInitializer
import co.cytero.core.data.ApplicationInitializer.State
import co.cytero.core.util.DPLog
import co.cytero.extenstions.rx2.subscribeNoErrors

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import retrofit2.HttpException

import java.net.UnknownHostException

interface SplashViewModel : Disposable {

    class Impl(
        applicationInitializer: ApplicationInitializer,
        private val view: SplashView,
        schedulers: SchedulersSet,
        private val categoryLoader: CategoriesLabLoader,
    ) : BaseViewModel(), SplashViewModel {

        init {
            // switchMap drops an in-flight category load when the initializer emits a new state,
            // so Success followed by Error delivers only the Error.
            plusAssign(
                applicationInitializer.state.switchMap { state ->
                    if (state == State.Success) loadCategories() else Observable.just(state)
                }.observeOn(schedulers.main)
                    .subscribeNoErrors { state ->
                        when (state) {
                            is State.Success -> view.showMainScreen()
                            is State.Error -> view.showError(state.messageId)
                            // InProgress is ignored, so the splash stays on screen until Success
                            // or Error arrives.
                            State.InProgress -> {
                                // do nothing
                            }
                        }
                    }
            )
        }

        /**
         * The loaded list itself is thrown away and each emission becomes Success. onErrorReturn
         * turns a failure into an Error value, so the outer subscription is not ended by an error.
         */
        private fun loadCategories(): Observable<ApplicationInitializer.State> = categoryLoader
                .loadData()
                .map { State.Success as ApplicationInitializer.State }
                .onErrorReturn { error ->
                    DPLog.w("Failed to load categories", error)

                    // For example, when the host cannot be resolved the view gets Network, while
                    // an HTTP error response maps to ServerError.
                    when (error) {
                        is HttpException -> State.Error.ServerError
                        is UnknownHostException -> State.Error.Network
                        else -> ApplicationInitializer.State.Error.Generic
                    }
                }
    }
}
