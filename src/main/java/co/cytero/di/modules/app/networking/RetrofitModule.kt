/*
 * Builds the one Retrofit instance that turns API interfaces into HTTP calls, from the
 * OkHttpClient, the Gson converter and the RxJava2 call adapter in the graph. Retrofit is
 * singleton-scoped, so every API made from it shares one client and one worker pool.
 */
package co.cytero.di.modules.app.networking

import android.content.Context
import co.cytero.di.modules.app.networking.http.HttpModule
import co.cytero.di.modules.app.networking.json.GsonModule
import co.cytero.videoapp.R
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors
import javax.inject.Singleton
import kotlin.jvm.JvmStatic
import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module(
        includes = [
            GsonModule::class,
            HttpModule::class
        ]
)
object RetrofitModule {

    @Provides
    @Singleton
    @JvmStatic
    fun provideRetrofit(
            context: Context,
            httpClient: OkHttpClient,
            converterFactory: Converter.Factory,
            callAdapterFactory: CallAdapter.Factory
    ): Retrofit {
        // Retrofit's builder rejects a base URL whose path does not end in '/', so the endpoint
        // resource must keep its trailing slash.
        return Retrofit.Builder()
                .baseUrl(context.getString(R.string.endpoint))
                .client(httpClient)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(callAdapterFactory)
                .build()
    }

    @Provides
    @JvmStatic
    fun provideConverterFactory(gson: Gson): Converter.Factory {
        return GsonConverterFactory.create(gson)
    }

    @Provides
    @Singleton
    @JvmStatic
    fun provideCallAdapterFactory(): CallAdapter.Factory {
        // Rx calls from this adapter subscribe on this eight-thread pool by default, so at most
        // eight such calls execute at the same time.
        return RxJava2CallAdapterFactory.createWithScheduler(Schedulers.from( Executors.newFixedThreadPool(8)))
    }
}
