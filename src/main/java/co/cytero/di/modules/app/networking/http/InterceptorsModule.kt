/*
 * Contributes three OkHttp interceptors to the Dagger set that HttpModule installs on the shared
 * client: an API request interceptor, an AppsFlyer header interceptor and an HTTP logger. Each
 * provider reads its inputs once, when Dagger builds the interceptor.
 */
package co.cytero.di.modules.app.networking.http

import android.content.Context
import co.cytero.core.api.AppsFlyerHeaderRequestInterceptor
import co.cytero.core.api.CyteroApiRequestInterceptor
import co.cytero.core.util.AppUtil
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.util.AppSettings
import com.appsflyer.AppsFlyerLib
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoSet
import kotlin.jvm.JvmStatic
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

@Module
object InterceptorsModule {

    @Provides
    @IntoSet
    @JvmStatic
    fun provideApiRequestInterceptor(context: Context): Interceptor {
        val source = AppUtil.getSource(context)
        val microsite = AppSettings.getMicrosite()
        // The source comes from the context and the microsite from AppSettings, both read here and
        // passed along with a fixed string literal.
        return CyteroApiRequestInterceptor(microsite, source, "4.88.0")
    }

    @Provides
    @IntoSet
    @JvmStatic
    fun provideAppsFlyerInterceptor(context: Context): Interceptor {

        // The context may not be CyteroApplication. In that case, or when AppsFlyer is not
        // configured or returns a null UID, the header interceptor gets an empty ID.
        val cyteroApplication: CyteroApplication? = context as? CyteroApplication
        val isConfigured: Boolean = cyteroApplication?.isAppsFlyerConfigured() ?: false

        val afDeviceID: String = if (isConfigured) {
            // The UID is fetched only at this point, so one that AppsFlyer assigns after the
            // client is built is not seen by this interceptor.
            AppsFlyerLib.getInstance().getAppsFlyerUID(context) ?: ""
        } else ""

        return AppsFlyerHeaderRequestInterceptor(afDeviceID)

    }

    @Provides
    @IntoSet
    @JvmStatic
    fun provideLoggingInterceptor(context: Context): Interceptor {
        val logging = HttpLoggingInterceptor()
        // Debuggable builds log headers and full request and response bodies; other builds get
        // NONE, which logs nothing.
        if (AppUtil.isDebuggable(context)) {
            logging.level = HttpLoggingInterceptor.Level.BODY
        } else {
            logging.level = HttpLoggingInterceptor.Level.NONE
        }
        return logging
    }
}
