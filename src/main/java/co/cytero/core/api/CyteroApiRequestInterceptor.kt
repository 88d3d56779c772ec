package co.cytero.core.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Tells the API on every request which site, device type and app version ask.
 */
class CyteroApiRequestInterceptor(
    private val microsite: String,
    private val source: String,
    private val appVersion: String
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("microsite", microsite)
            .header("device-type", source)
            .header("app-version", appVersion)
            .build()
        return chain.proceed(request)
    }
}
