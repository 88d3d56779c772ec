/*
 * Runs each login request as a coroutine and reports progress and outcome to a caller-supplied
 * ResultCallback. Each public method raises the loading flag, switches to Dispatchers.IO for the
 * LoginClient call, then returns to Dispatchers.Main to deliver the result and lower the flag. The
 * SSO flow chains two client calls, feeding the access token from the first into the second. All
 * work runs in viewModelScope, so it is tied to the ViewModel's lifetime.
 */
package app.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.result2.Result
import app.result2.ResultCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.perception.android.net.ApiSsoParameters
import tv.perception.android.net.OauthTokenResponse

/**
 * The client is the only state; with no fields of its own, calls may overlap and each listener
 * hears only about its own request.
 */
class LoginViewModel(
    private val loginRepository: LoginClient
) : ViewModel() {

    /**
     * Sends username and password to the client on the IO dispatcher. On success and on error, the
     * outcome is delivered before onLoading(false), so a listener sees the result before the
     * loading state clears.
     */
    fun login(username: String, password: String, listener: ResultCallback) {
        viewModelScope.launch {
            // Runs on the main thread because viewModelScope uses the main dispatcher, so the
            // listener can touch UI here.
            listener.onLoading(true)
            withContext(Dispatchers.IO) {
                when (val authResult = loginRepository.loginWithPassword(username, password)) {
                    is Result.Success -> {
                        withContext(Dispatchers.Main) {
                            listener.onSuccess(authResult)
                            listener.onLoading(false)
                        }
                    }
                    is Result.Error -> {
                        withContext(Dispatchers.Main) {
                            listener.onError(authResult)
                            listener.onLoading(false)
                        }
                    }
                }

            }
        }
    }


    /**
     * Same flow as login, but sends only the one-time code; this method does not call requestOtp
     * itself.
     */
    fun verifyOtp(otp: String, listener: ResultCallback) {
        viewModelScope.launch {
            listener.onLoading(true)
            withContext(Dispatchers.IO) {
                when (val authResult = loginRepository.loginWithOtp(otp)) {
                    is Result.Success -> {
                        withContext(Dispatchers.Main) {
                            listener.onSuccess(authResult)
                            listener.onLoading(false)
                        }
                    }
                    is Result.Error -> {
                        withContext(Dispatchers.Main) {
                            listener.onError(authResult)
                            listener.onLoading(false)
                        }
                    }
                }

            }
        }
    }


    /**
     * The argument order changes on the way through: the client receives the code or token first,
     * then the grant type, then the nullable redirect URL.
     */
    fun loginWithOauth(oauthCodeOrToken:String, redirectUrl:String?, grantType: ApiSsoParameters.GrantType, listener: ResultCallback) {
        viewModelScope.launch {
            listener.onLoading(true)
            withContext(Dispatchers.IO) {
                when (val authResult = loginRepository.loginWithSso(oauthCodeOrToken, grantType, redirectUrl)) {
                    is Result.Success -> {
                        withContext(Dispatchers.Main) {
                            listener.onSuccess(authResult)
                            listener.onLoading(false)
                        }
                    }
                    is Result.Error -> {
                        withContext(Dispatchers.Main) {
                            listener.onError(authResult)
                            listener.onLoading(false)
                        }
                    }
                }

            }
        }
    }


    /**
     * Two-step login: first trades username and password for a token response, then passes its
     * access token as the code to the same SSO call that loginWithOauth uses, with grant type and
     * redirect URL taken from ssoParameters.
     */
    fun loginWithSso(ssoParameters : ApiSsoParameters, username: String, password: String, listener: ResultCallback) {
        viewModelScope.launch {
            listener.onLoading(true)
            withContext(Dispatchers.IO) {

                when (val tokenResult = loginRepository.loginWithSsoToken(username, password)) {
                    is Result.Success -> {
                        // A safe cast, so data of any other type, or null, gives a null token
                        // instead of throwing.
                        val tokenResponse = tokenResult.data as? OauthTokenResponse
                        val code = tokenResponse?.accessToken

                        // With no access token, only the loading flag is cleared; the listener
                        // gets neither onSuccess nor onError for this call.
                        if (code == null) {
                            withContext(Dispatchers.Main) {
                                listener.onLoading(false)
                            }
                            // Leaves only the IO block and skips the second client call; the
                            // launched coroutine then ends.
                            return@withContext
                        }

                        when (val authResult = loginRepository.loginWithSso(code, ssoParameters.grantType, ssoParameters.redirectUrl)) {
                            is Result.Success -> {
                                withContext(Dispatchers.Main) {
                                    listener.onSuccess(authResult)
                                    listener.onLoading(false)
                                }
                            }
                            is Result.Error -> {
                                withContext(Dispatchers.Main) {
                                    listener.onError(authResult)
                                    listener.onLoading(false)
                                }
                            }
                        }
                    }
                    is Result.Error ->  {
                        withContext(Dispatchers.Main) {
                            listener.onError(tokenResult)
                            listener.onLoading(false)
                        }
                    }
                }

            }
        }
    }


    /**
     * Asks the client to start OTP login for the given phone number; as in the other methods, the
     * result reaches the listener unchanged.
     */
    fun requestOtp(phoneNumber: String, listener: ResultCallback) {
        viewModelScope.launch {
            listener.onLoading(true)
            withContext(Dispatchers.IO) {
                when (val authResult = loginRepository.requestOtpLogin(phoneNumber)) {
                    is Result.Success -> {
                        withContext(Dispatchers.Main) {
                            listener.onSuccess(authResult)
                            listener.onLoading(false)
                        }
                    }
                    is Result.Error -> {
                        withContext(Dispatchers.Main) {
                            listener.onError(authResult)
                            listener.onLoading(false)
                        }
                    }
                }

            }
        }
    }

}
