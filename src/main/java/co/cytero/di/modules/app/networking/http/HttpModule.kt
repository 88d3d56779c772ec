/*
 * Builds the singleton OkHttpClient, attaching a cookie jar and every Interceptor contributed to
 * the set by InterceptorsModule.
 */
package co.cytero.di.modules.app.networking.http

import dagger.Module
import dagger.Provides
import java.net.CookieManager
import java.net.CookiePolicy
import javax.inject.Singleton
import kotlin.jvm.JvmStatic
import okhttp3.CookieJar
import okhttp3.Interceptor
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient

@Module(
        includes = [
            InterceptorsModule::class
        ]
)
object HttpModule {

    @Provides
    @Singleton
    @JvmStatic
    fun provideOkHttpClient(
            cookieJar: CookieJar,
            interceptors: Set<@JvmSuppressWildcards Interceptor>
    ): OkHttpClient {
        return OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .apply { interceptors.forEach { this.addInterceptor(it) } }
                .build()
    }

    @Provides
    @JvmStatic
    fun provideCookieJar(): CookieJar {
        // A null store selects CookieManager's default in-memory store, so cookies last only for
        // the process; the policy accepts only cookies whose domain matches the sending server.
        val cookieManager = CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        return JavaNetCookieJar(cookieManager)
    }
}
