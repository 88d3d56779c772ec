/*
 * Shows a TV login activation code and closes the screen once that code has been entered
 * elsewhere. The Activity creates a View.Impl over its layout and a ViewModel.Impl that subscribes
 * to the view's clicks and drives it. The view model requests a code at start and on each
 * permitted new-code click, and polls every seven seconds until a check succeeds. A shared
 * cooldown subject gates requests: each request sets it true, which disables the button, and it
 * returns to false a minute after the last true. Going back finishes with RESULT_CANCELED, a
 * successful check with RESULT_OK.
 */
package co.cytero.tvapp.ui.auth

import android.os.Bundle
import android.widget.TextView

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.common.viewmodels.BaseViewModel
import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.analytics.Screen
import co.cytero.core.analytics.ScreenSelection
import co.cytero.core.data.network.NetworkResult
import co.cytero.core.util.DPLog
import co.cytero.di.AppComponent
import co.cytero.extenstions.rx2.filterByLatestFrom
import co.cytero.extenstions.rx2.filterTrue
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.tvapp.domain.auth.AuthInteractorTv
import co.cytero.tvapp.ui.activity.base.BaseActivity
import co.cytero.videoapp.R

import com.jakewharton.rxbinding2.view.clicks

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import java.util.Locale
import java.util.concurrent.TimeUnit

object AuthByCode {

    interface View {
        fun setRequestNewCodeEnabled(enable: Boolean)
        fun setLoginCode(code: String)
        fun closeScreen(success: Boolean)
        val onCloseClicked: Observable<Unit>
        val onRequestNewCodeClicked: Observable<Unit>

        /**
         * Every widget is looked up once here, so the activity's layout must already be inflated
         * when this is constructed.
         */
        class Impl(private val activity: Activity) : View {
            private val requestNewCode = activity.findViewById<android.view.View>(R.id.btnNewCode)
            private val closeButton = activity.findViewById<android.view.View>(R.id.btnGoBack)
            private val activationCode = activity.findViewById<TextView>(R.id.tvActivationCode)
            private val waitingNewCode = activity.findViewById<TextView>(R.id.tvHasToWaitForNewCode)

            init {
                // Falls back to the default activation URL when no custom link is configured
                with(activity.findViewById<TextView>(R.id.tvActivationUrlText)) {
                    val code = resources.getString(R.string.tv_activation_link)
                    text = code.takeIf { it.isNotEmpty() } ?: run {
                        // The base domain is passed as the format argument of the activation URL
                        // string.
                        resources.getString(R.string.activation_url, resources.getString(R.string.base_domain))
                    }
                }
            }

            override fun setRequestNewCodeEnabled(enable: Boolean) {
                // When disabled, the button is dimmed to half opacity and the waiting hint is
                // shown; INVISIBLE rather than GONE keeps the hint's space, so the layout does not
                // shift.
                requestNewCode.isEnabled = enable
                requestNewCode.alpha = if (enable) 1f else .5f
                waitingNewCode.visibility = if (enable) android.view.View.INVISIBLE else android.view.View.VISIBLE
            }

            override fun setLoginCode(code: String) {
                // For example, "ab12" is shown as "AB12" under the device's default locale.
                activationCode.text = code.uppercase(Locale.getDefault())
            }

            override fun closeScreen(success: Boolean) {
                // The result is set before finish so the calling activity receives it.
                activity.setResult(if (success) android.app.Activity.RESULT_OK else android.app.Activity.RESULT_CANCELED)
                activity.finish()
            }

            override val onRequestNewCodeClicked = requestNewCode.clicks()
            override val onCloseClicked = closeButton.clicks()
        }
    }

    interface ViewModel : Disposable {
        class Impl(
            authInteractorTv: AuthInteractorTv,
            view: View,
            schedulers: SchedulersSet
        ) : BaseViewModel(), ViewModel {
            /**
             * The polling interval makes its first check seven seconds after construction. Its
             * switchMap abandons a check still running when the next tick arrives, and any
             * non-Success result is ignored, so polling continues.
             */
            init {
                // True means a cooldown is active. Each true restarts the one-minute debounce; the
                // false it then emits also enters the debounce but is dropped by filterTrue, so it
                // never loops.
                val onCooldownStateChanged = PublishSubject.create<Boolean>()

                // Lifts the cooldown one minute after it was last activated
                plusAssign(onCooldownStateChanged
                    .debounce(1, TimeUnit.MINUTES, schedulers.computation)
                    .filterTrue()
                    .subscribeNoErrors { onCooldownStateChanged.onNext(false) })

                // The debounce emits on the computation scheduler, so updates move to main.
                // Repeated identical states do not touch the view again.
                plusAssign(onCooldownStateChanged
                    .distinctUntilChanged()
                    .observeOn(schedulers.main)
                    .subscribeNoErrors { onCooldown ->
                        view.setRequestNewCodeEnabled(!onCooldown)
                    })

                plusAssign(view.onCloseClicked.subscribeNoErrors {
                    view.closeScreen(false)
                })

                // startWith(Unit) requests the first code immediately, and the cooldown stream is
                // seeded with false so that request passes. doOnNext starts the cooldown before
                // the network call. switchMap drops an unfinished earlier generation. On error,
                // the failure is only logged and the shown code stays.
                plusAssign(view.onRequestNewCodeClicked
                    .startWith(Unit)
                    .filterByLatestFrom(onCooldownStateChanged.startWith(false)) { cooldownActive -> !cooldownActive }
                    .doOnNext { onCooldownStateChanged.onNext(true) }
                    .switchMap { authInteractorTv.generateLoginCode() }
                    .observeOn(schedulers.main)
                    .subscribeNoErrors { code ->
                        when (code) {
                            is NetworkResult.Success -> view.setLoginCode(code.data)
                            is NetworkResult.Error -> DPLog.e(code.exception)
                        }
                    })

                // Polls every 7 seconds whether the code has been entered
                plusAssign(
                    Observable.interval(7, TimeUnit.SECONDS, schedulers.computation)
                        .switchMap { authInteractorTv.checkLoginCodeEntered() }
                        .observeOn(schedulers.main)
                        .subscribeNoErrors { result ->
                            when (result) {
                                is NetworkResult.Success -> view.closeScreen(true)
                                else -> Unit
                            }
                        })
            }
        }
    }

    class Activity : BaseActivity(R.layout.tv_activity_user_code) {
        /**
         * The view model is handed back to BaseActivity as its Disposable.
         */
        override fun onInit(savedInstanceState: Bundle?, component: AppComponent): Disposable {
            return ViewModel.Impl(
                component.provideAuthHelperTv(),
                View.Impl(this),
                component.provideSchedulersSet()
            )
        }

        override fun onResume() {
            super.onResume()
            // This is reported on every resume, not only on first creation.
            AnalyticsHelper.goingToScreen(ScreenSelection(Screen.SECOND_SCREEN_LOGIN))
        }
    }
}
