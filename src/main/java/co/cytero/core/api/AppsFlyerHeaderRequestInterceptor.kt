package co.cytero.core.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the AppsFlyer device id with every request, when there is one.
 */
class AppsFlyerHeaderRequestInterceptor(private val appsFlyerId: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        if (appsFlyerId.isEmpty()) return chain.proceed(chain.request())
        return chain.proceed(chain.request().newBuilder().header("appsflyer-id", appsFlyerId).build())
    }
}
