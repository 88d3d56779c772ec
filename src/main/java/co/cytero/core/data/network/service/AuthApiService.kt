/*
 * Turns AuthApi's raw responses into Observables of NetworkResult for sign-in, logout and
 * second-screen pairing. Each Impl method builds the request and calls AuthApi. It then hands the
 * returned Observable to CommonPipelines.resultPipe, together with a mapper from the response body
 * to a NetworkResult. The three account sign-ins share wrapLoginResponse, while the other calls
 * wrap a single response field or Unit.
 */
package co.cytero.core.data.network.service

import co.cytero.core.api.model.User
import co.cytero.core.api.model.request.AnonymousLoginRequest
import co.cytero.core.api.model.request.SignupRequest
import co.cytero.core.data.network.CommonPipelines
import co.cytero.core.data.network.NetworkException
import co.cytero.core.data.network.NetworkResult
import co.cytero.core.data.network.api.AuthApi
import co.cytero.core.data.network.entity.request.LoginRequest
import co.cytero.core.data.network.entity.response.LoginResponse

import io.reactivex.Observable

import kotlin.Unit

interface AuthApiService {

    fun login(email: String, password: String): Observable<NetworkResult<User>>

    fun signUp(email: String, password: String): Observable<NetworkResult<User>>

    fun anonymousLogin(anonymousId: String) : Observable<NetworkResult<User>>

    fun logout(): Observable<NetworkResult<Unit>>

    fun getLoginCode(microsite: String, deviceId: String): Observable<NetworkResult<String>>

    fun checkLoginCodeEntered(microsite: String, deviceId: String, timestamp: String): Observable<NetworkResult<User>>

    fun logoutByCode(microsite: String, deviceId: String) : Observable<NetworkResult<Unit>>

    /**
     * Holds no state of its own beyond the injected AuthApi and CommonPipelines.
     */
    class Impl(private val api: AuthApi, private val pipelines: CommonPipelines) : AuthApiService {
        override fun login(email: String, password: String): Observable<NetworkResult<User>> {
            return api.login(LoginRequest(email, password))
                .let { pipelines.resultPipe(it) { response -> wrapLoginResponse(response) } }
        }

        override fun signUp(email: String, password: String): Observable<NetworkResult<User>> {
            return api.signUp(SignupRequest(email, password))
                .let { pipelines.resultPipe(it) { response -> wrapLoginResponse(response) } }
        }

        override fun anonymousLogin(anonymousId: String): Observable<NetworkResult<User>> {
            return api.anonymousLogin(AnonymousLoginRequest(anonymousId))
                .let { pipelines.resultPipe(it) { response -> wrapLoginResponse(response) } }
        }

        override fun logout(): Observable<NetworkResult<Unit>> {
            // The mapper never reads the Response, so each value resultPipe passes to it becomes
            // Success(Unit); logoutByCode below does the same.
            return api.logout().let { pipelines.resultPipe(it) { NetworkResult.Success(Unit) } }
        }

        override fun getLoginCode(microsite: String, deviceId: String): Observable<NetworkResult<String>> {
            // The device type is fixed to "android_tv", and only the code string from
            // LoginCodeResponse is kept.
            return api.getLoginCode(microsite, deviceId, "android_tv").let { pipelines.resultPipe(it) { response -> NetworkResult.Success(response.code) } }
        }

        override fun checkLoginCodeEntered(microsite: String, deviceId: String, timestamp: String): Observable<NetworkResult<User>> {
            // Unlike the sign-in paths, no isSuccess check is made here; the response's user is
            // wrapped in Success as it stands.
            return api.checkLoginCodeEntered(microsite, deviceId, timestamp).let { pipelines.resultPipe(it) { response -> NetworkResult.Success(response.user) } }
        }

        override fun logoutByCode(microsite: String, deviceId: String): Observable<NetworkResult<Unit>> {
            return api.logoutByCode(microsite, deviceId).let { pipelines.resultPipe(it) { NetworkResult.Success(Unit) } }
        }

        // A Success needs both isSuccess() and a non-null user. For example, a success flag with a
        // null user becomes Error(Business.Other) carrying the response's message and code, and so
        // does a failed response that still has a user.
        private fun wrapLoginResponse(response: LoginResponse): NetworkResult<User> {
            return if (response.isSuccess() && response.user != null)
                NetworkResult.Success(response.user)
            else
                NetworkResult.Error(NetworkException.Business.Other(response.message, response.code))
        }
    }
}
