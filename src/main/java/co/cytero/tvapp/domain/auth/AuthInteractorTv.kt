package co.cytero.tvapp.domain.auth

import co.cytero.core.api.model.User
import co.cytero.core.data.auth.AuthService
import co.cytero.core.data.network.NetworkResult

import io.reactivex.Observable

/**
 * Sign-in with a code on TV: a code is requested for the screen, and the server is asked whether
 * it has been entered on another device.
 */
interface AuthInteractorTv {
    fun generateLoginCode(): Observable<NetworkResult<String>>

    fun checkLoginCodeEntered(): Observable<NetworkResult<User?>>

    class Impl(private val authService: AuthService) : AuthInteractorTv {
        // A Success never holds null (its data is non-null), so the code's type narrows to String.
        @Suppress("UNCHECKED_CAST")
        override fun generateLoginCode(): Observable<NetworkResult<String>> =
            authService.generateLoginCode().map { result -> result as NetworkResult<String> }

        override fun checkLoginCodeEntered(): Observable<NetworkResult<User?>> = authService.checkLoginCodeEntered()
    }
}
