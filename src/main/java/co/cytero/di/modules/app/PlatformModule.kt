/*
 * Supplies singleton platform services: a context-based device ID provider and a time provider,
 * which AuthModule's AuthService consumes alongside its other dependencies.
 */
package co.cytero.di.modules.app

import android.content.Context

import co.cytero.core.data.platform.DeviceIdProvider
import co.cytero.core.data.platform.TimeProvider

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import kotlin.jvm.JvmStatic

@Module
object PlatformModule {

    @Provides
    @Singleton
    @JvmStatic
    fun provideDeviceIdProvider(context: Context): DeviceIdProvider =
        DeviceIdProvider.Impl(context)

    @Provides
    @Singleton
    @JvmStatic
    fun provideTimeProvider(): TimeProvider = TimeProvider.Impl()

}
