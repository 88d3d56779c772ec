package co.cytero.videoapp.domain.auth

import co.cytero.core.api.model.User
import co.cytero.core.data.auth.AuthService
import co.cytero.core.data.network.NetworkResult

import io.reactivex.Observable

/**
 * Sign-in on the phone: with an e-mail and password, a new account, or back to an anonymous
 * session.
 */
interface AuthInteractorPhone {
    fun login(email: String, password: String): Observable<NetworkResult<User?>>

    fun signUp(email: String, password: String): Observable<NetworkResult<User?>>

    fun logout(): Observable<NetworkResult<Unit>>

    class Impl(private val authService: AuthService) : AuthInteractorPhone {
        override fun login(email: String, password: String) = authService.login(email, password)

        override fun signUp(email: String, password: String) = authService.signUp(email, password)

        override fun logout() = authService.logout()
    }
}
