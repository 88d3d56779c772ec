/*
 * Declares the Retrofit endpoints for account sign-in, sign-up, logout and second-screen pairing.
 * Each endpoint returns an RxJava Observable, and AuthApiService turns these into NetworkResult
 * values. Every path starts with a slash, so Retrofit resolves it from the host root of the base
 * URL and drops any path the base URL carries. Pairing takes two calls: getLoginCode issues a code
 * for a device, and checkLoginCodeEntered asks whether that code has been entered.
 */
package co.cytero.core.data.network.api

import co.cytero.core.api.model.request.AnonymousLoginRequest
import co.cytero.core.api.model.request.ResetPasswordRequest
import co.cytero.core.api.model.request.SignupRequest
import co.cytero.core.api.model.response.ResetPasswordResponse
import co.cytero.core.data.network.entity.request.LoginRequest
import co.cytero.core.data.network.entity.response.CheckLoginCodeEnteredResponse
import co.cytero.core.data.network.entity.response.LoginCodeResponse
import co.cytero.core.data.network.entity.response.LoginResponse

import io.reactivex.Observable

import kotlin.Unit

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AuthApi {

    @POST("/login")
    fun login(@Body body: LoginRequest): Observable<LoginResponse>

    @POST("/signup")
    fun signUp(@Body body: SignupRequest): Observable<LoginResponse>

    @POST("/anon-login")
    fun anonymousLogin(@Body body: AnonymousLoginRequest): Observable<LoginResponse>

    /**
     * The result is typed Response<Unit>, so the caller gets the HTTP status and headers, and an
     * error status arrives as a Response rather than as a stream error.
     */
    @POST("/logout")
    fun logout(): Observable<Response<Unit>>

    /**
     * The no-cache header asks caches to revalidate, and each new timestamp value gives the check
     * its own distinct URL.
     */
    @Headers("Cache-Control: no-cache")
    @GET("/v2/sites/{microsite}/check-second-screen/{deviceId}")
    fun checkLoginCodeEntered(@Path("microsite") microsite: String, @Path("deviceId") deviceId: String, @Query("timestamp") timestamp: String): Observable<CheckLoginCodeEnteredResponse>

    @FormUrlEncoded
    @POST("/v2/sites/{microsite}/second-screens")
    fun getLoginCode(@Path("microsite") microsite: String, @Field("deviceId") deviceId: String, @Field("deviceType") deviceType: String): Observable<LoginCodeResponse>

    @POST("/v2/sites/{microsite}/second-screens/{deviceId}/logout")
    fun logoutByCode(@Path("microsite") microsite: String, @Path("deviceId") deviceId: String): Observable<Response<Unit>>

    @POST("/api/reset/pw")
    fun resetPassword(@Body body: ResetPasswordRequest): Observable<ResetPasswordResponse>
}
