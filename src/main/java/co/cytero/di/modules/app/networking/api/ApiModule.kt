/*
 * Exposes Retrofit-made implementations of CyteroApi and AuthApi as singletons, both created from
 * the one Retrofit, so they share its base URL, HTTP client, cookies, converter and call adapter.
 */
package co.cytero.di.modules.app.networking.api

import co.cytero.core.data.network.api.AuthApi
import co.cytero.di.modules.app.networking.RetrofitModule
import co.cytero.videoapp.api.CyteroApi
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlin.jvm.JvmStatic
import retrofit2.Retrofit

@Module(
    includes = [
      RetrofitModule::class
    ]
)
object ApiModule {

  @Provides
  @Singleton
  @JvmStatic
  fun provideCyteroApi(retrofit: Retrofit): CyteroApi = retrofit.create(CyteroApi::class.java)

  @Provides
  @Singleton
  @JvmStatic
  fun provideAuthApi(retrofit: Retrofit): AuthApi = retrofit.create(AuthApi::class.java)

}
