/*
 * Declares what a playback component must get from its host: five inherited dependency interfaces
 * plus ten provider methods for casting, background playback settings, lifecycle holders, screen
 * analytics, orientation, content info, ad views and a Context. An implementer must supply every
 * method, and the interface itself neither builds nor caches anything.
 */
package co.cytero.core.data.playback.di.dependencies

import android.content.Context

import co.cytero.core.analytics.ScreenAnalytics
import co.cytero.core.data.platform.OrientationSource
import co.cytero.core.data.playback.ads.BindableAdViewProviderWrapper
import co.cytero.core.data.playback.data.ContentInfoProvider
import co.cytero.core.data.playback.data.PlaybackActivityLifecycleHolder
import co.cytero.core.data.playback.settings.PlaybackBackgroundSettingsProvider
import co.cytero.core.ui.ProcessLifecycleHolder
import co.cytero.di.dependencies.LiveChatDependencies
import co.cytero.videoapp.playback.CastConfigurationProvider
import co.cytero.videoapp.ui.viewmodel.playback.moments.MomentsDependencies

import tv.powr.videoplayer.impl.cast.factory.CastContextProvider

/**
 * Because it extends these five, any PlaybackDependencies implementation can be passed wherever
 * one of the narrower interfaces is asked for.
 */
interface PlaybackDependencies : LiveChatDependencies, MomentsDependencies, PlaybackAnalyticsServiceDependencies, AdAnalyticsDependencies, SettingsDependencies {
    fun provideCastContextProvider(): CastContextProvider
    fun providePlaybackBackgroundSettingsProvider(): PlaybackBackgroundSettingsProvider
    fun provideCastConfigurationProvider(): CastConfigurationProvider
    fun providePlaybackActivityLifecycleHolder(): PlaybackActivityLifecycleHolder
    fun processLifecycleHolder(): ProcessLifecycleHolder
    fun provideScreenAnalytics(): ScreenAnalytics
    fun provideOrientationSource(): OrientationSource
    fun provideContentInfoProvider() : ContentInfoProvider
    fun provideBindableAdViewProviderWrapper(): BindableAdViewProviderWrapper
    fun appContext(): Context
}
