/*
 * Handles authentication through the auth API, saves successful sessions with the session manager,
 * and publishes a simple auth state. Impl's init copies the active session type into that state.
 * Whenever the state is Unknown, it replays the last session type: anonymous or unknown sessions
 * log in anonymously, email sessions log in again with the stored credentials, and code sessions
 * re-check the login code. Successful email and code logins wait for the purchase service to
 * initialize before saving the session. Logouts clear the session and then log in anonymously at
 * once.
 */
package co.cytero.core.data.auth

import co.cytero.core.analytics.AuthAnalytics
import co.cytero.core.api.model.User
import co.cytero.core.data.MicrositeProvider
import co.cytero.core.data.network.NetworkResult
import co.cytero.core.data.network.mapSuccess
import co.cytero.core.data.network.service.AuthApiService
import co.cytero.core.data.platform.DeviceIdProvider
import co.cytero.core.data.platform.TimeProvider
import co.cytero.extenstions.rx2.GlobalDisposable
import co.cytero.extenstions.rx2.events
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.extenstions.rx2.subscribeNoEvents
import co.cytero.extenstions.rx2.withLatestFrom
import co.cytero.videoapp.services.purchase.PurchaseService

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

interface AuthService {

    /**
     * Unknown is both the starting value and the signal that starts a session restore. Error is
     * set only when a restore and its anonymous fallback both fail.
     */
    enum class AuthState {
        Anonymous,
        Authorized,
        Unknown,
        Error
    }

    val state: Observable<AuthState>

    fun restoreState()

    fun login(email: String, psw: String): Observable<NetworkResult<User?>>

    fun signUp(email: String, psw: String): Observable<NetworkResult<User?>>

    fun anonymousLogin(): Observable<NetworkResult<User?>>

    fun checkLoginCodeEntered(): Observable<NetworkResult<User?>>

    fun generateLoginCode(): Observable<NetworkResult<String>>

    fun logout(): Observable<NetworkResult<Unit>>

    fun logoutByCode(): Observable<NetworkResult<Unit>>

    class Impl(

        private val sessionManager: SessionManager,
        private val purchaseService: PurchaseService,
        private val disposable: GlobalDisposable,
        private val apiService: AuthApiService,
        private val authAnalytics: AuthAnalytics,
        private val anonymousUserIdProvider: AnonymousUserIdProvider,
        private val micrositeProvider: MicrositeProvider,
        private val deviceIdProvider: DeviceIdProvider,
        private val timeProvider: TimeProvider
    ) : AuthService {

        // Starts as Unknown, which the restore pipeline in init reads as a request to restore the
        // last session.
        override val state: BehaviorSubject<AuthService.AuthState> =
            BehaviorSubject.createDefault(AuthService.AuthState.Unknown)

        init {
            // Mirror the active session type into the auth state.
            disposable += sessionManager.sessionType.filter {
                // Inactive session types are dropped, so they never change the state.
                // distinctUntilChanged stops the same session type from being mapped again.
                it == SessionManager.SessionType.Unknown || it.isActive
            }.distinctUntilChanged().map { sessionType ->
                when (sessionType) {
                    is SessionManager.SessionType.Anonymous -> AuthService.AuthState.Anonymous
                    is SessionManager.SessionType.AuthorizedByCode,
                    is SessionManager.SessionType.AuthorizedByEmail -> AuthService.AuthState.Authorized
                    SessionManager.SessionType.Unknown -> AuthService.AuthState.Unknown
                }
            }.subscribeNoErrors(state)

            // Restore the last session whenever the state becomes unknown.
            disposable += state.withLatestFrom(
                sessionManager.sessionType
            ).switchMap { (state, sessionType) ->
                if (state == AuthService.AuthState.Unknown) {
                    // switchMap drops any restore still running when the state changes again, so
                    // only the latest Unknown drives a restore.
                    restoreSession(sessionType)
                } else {
                    // Known states need no restore, so they complete with no emissions.
                    Observable.empty()
                }
            }.subscribeNoEvents()
        }

        override fun login(email: String, psw: String): Observable<NetworkResult<User?>> {
            return apiService.login(email, psw)
                .handleSuccessAuthorization(email, psw) {
                    authAnalytics.trackLogin()
                }
        }

        override fun signUp(email: String, psw: String): Observable<NetworkResult<User?>> {
            return apiService.signUp(email, psw).handleSuccessAuthorization(email, psw) {
                authAnalytics.trackSignUp()
            }
        }

        override fun anonymousLogin(): Observable<NetworkResult<User?>> {
            // Unlike the email and code paths, this does not wait for the purchase service. A
            // Success saves an Anonymous session before tracking, and errors pass through
            // unchanged.
            return apiService.anonymousLogin(anonymousUserIdProvider.anonymousUserId).switchMap { result ->
                if (result is NetworkResult.Success) {
                    Observable.just(result).doOnNext {
                        sessionManager.saveAuthorization(SessionManager.SessionType.Anonymous(true), result.data)
                        authAnalytics.trackLogin()
                    }
                } else {
                    Observable.just(result)
                }
            }
        }

        override fun checkLoginCodeEntered(): Observable<NetworkResult<User?>> {
            // Sends the microsite, device id and current time. A Success is saved as an
            // AuthorizedByCode session by the handler with no parameters.
            return apiService.checkLoginCodeEntered(micrositeProvider.microsite, deviceIdProvider.deviceId, timeProvider.getCurrentTime())
                .handleSuccessAuthorization()
        }

        override fun generateLoginCode(): Observable<NetworkResult<String>> {
            return apiService.getLoginCode(micrositeProvider.microsite, deviceIdProvider.deviceId)
        }

        override fun logout(): Observable<NetworkResult<Unit>> {
            return apiService.logout().handleSuccessLogout()
        }

        override fun logoutByCode(): Observable<NetworkResult<Unit>> {
            return apiService.logoutByCode(micrositeProvider.microsite, deviceIdProvider.deviceId).handleSuccessLogout()
        }

        // Authorized and Anonymous are emitted again as they are, which does not start a restore.
        // Unknown and Error both become Unknown, which starts the restore pipeline in init.
        override fun restoreState() {
            when (state.value) {
                AuthService.AuthState.Authorized,
                AuthService.AuthState.Anonymous -> state.onNext(state.value!!)
                else -> state.onNext(AuthService.AuthState.Unknown)
            }
        }

        // On Success, waits for each purchaseService.initService emission, maps it back to the
        // login result, saves an AuthorizedByEmail session with the given credentials, then runs
        // the analytics callback. The saved session reaches the state through
        // sessionManager.sessionType. Errors are passed through, and the return type widens User
        // to User?.
        private fun Observable<NetworkResult<User>>.handleSuccessAuthorization(
            email: String,
            psw: String,
            trackAnalytics: (NetworkResult<User>) -> Unit
        ): Observable<NetworkResult<User?>> {
            return this.switchMap { result ->
                if (result is NetworkResult.Success) {
                    purchaseService.initService().map { result }.doOnNext {
                        sessionManager.saveAuthorization(
                            SessionManager.SessionType.AuthorizedByEmail(email, psw, true),
                            result.data
                        )
                        trackAnalytics(it)
                    }
                } else {
                    Observable.just(result)
                }
            }
        }

        // Same flow as the email variant, but it saves an AuthorizedByCode session and tracks no
        // analytics.
        private fun Observable<NetworkResult<User>>.handleSuccessAuthorization(): Observable<NetworkResult<User?>> {
            return this.switchMap { result ->
                if (result is NetworkResult.Success) {
                    purchaseService.initService().map { result }.doOnNext {
                        sessionManager.saveAuthorization(
                            SessionManager.SessionType.AuthorizedByCode(true),
                            result.data
                        )
                    }
                } else {
                    Observable.just(result)
                }
            }
        }

        // On Success, tracks the logout and clears the session before subscribing to
        // anonymousLogin. The anonymous result is mapped to Unit, so a failure of that login still
        // reaches the caller. Logout errors are passed through and the session is left as it was.
        private fun Observable<NetworkResult<Unit>>.handleSuccessLogout(): Observable<NetworkResult<Unit>> {
            return this.switchMap { result ->
                when (result) {
                    is NetworkResult.Success -> {
                        authAnalytics.trackLogout()
                        handleLogout()
                        anonymousLogin().mapSuccess { Unit }
                    }
                    is NetworkResult.Error -> Observable.just(result)
                }
            }
        }

        internal fun handleLogout() {
            sessionManager.clearSession()
        }

        // Unknown and Anonymous both restore by anonymous login. Email sessions log in again with
        // the stored email and password, and code sessions re-check the login code.
        private fun restoreSession(lastSessionType: SessionManager.SessionType): Observable<Unit> {
            val observable = when(lastSessionType) {
                SessionManager.SessionType.Unknown,
                is SessionManager.SessionType.Anonymous -> anonymousLogin()
                is SessionManager.SessionType.AuthorizedByEmail -> login(lastSessionType.email, lastSessionType.psw)
                is SessionManager.SessionType.AuthorizedByCode -> checkLoginCodeEntered()
            }
            // This runs before the fallback, so only a successful first attempt is tracked as an
            // automatic restore, not a fallback anonymous login.
            return observable.doOnNext { result ->
                if (result is NetworkResult.Success) {
                    authAnalytics.trackUserSessionAutomaticallyRestored()
                }
            }.switchMap { result ->
                // Fall back to an anonymous session if the restore fails.
                when (result) {
                    is NetworkResult.Error -> anonymousLogin()
                    is NetworkResult.Success -> Observable.just(result)
                }
            }.doOnNext {
                // Reached only when the anonymous fallback has also failed. For example, if an
                // email re-login fails and then the anonymous login fails, the state becomes
                // Error.
                if (it is NetworkResult.Error) {
                    state.onNext(AuthService.AuthState.Error)
                }
            }.events()
        }
    }
}
