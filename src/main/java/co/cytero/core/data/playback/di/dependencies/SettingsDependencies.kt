/*
 * Lists the twelve providers a playback settings component takes from its host, covering app
 * settings, session type, share links, strings, watch-later data and processing, schedulers,
 * captions, analytics, permissions and quality options. Because it has only methods, callers
 * depend on these accessors instead of on concrete classes.
 */
package co.cytero.core.data.playback.di.dependencies

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.analytics.PlaybackAnalytics
import co.cytero.core.data.PermissionsProvider
import co.cytero.core.data.auth.SessionTypeSource
import co.cytero.core.data.platform.StringResources
import co.cytero.core.data.playback.closedcaptions.CaptionsSettingStorage
import co.cytero.core.data.playback.closedcaptions.SystemCaptionsSettingProvider
import co.cytero.core.data.playback.quality.GlobalQualitiesSource
import co.cytero.core.data.video.ShareUrlProvider
import co.cytero.core.data.watchlater.WatchLaterSource
import co.cytero.videoapp.ui.viewmodel.playback.settings.watchlater.WatchLaterProcessor
import co.cytero.videoapp.util.ApplicationSettings

interface SettingsDependencies {
    fun provideApplicationSettings(): ApplicationSettings
    fun provideSessionTypeSource(): SessionTypeSource
    fun provideShareUrlProvider(): ShareUrlProvider
    fun provideStringResources(): StringResources
    fun provideWatchLaterSource(): WatchLaterSource
    fun provideWatchLaterProcessor(): WatchLaterProcessor
    fun provideSchedulersSet(): SchedulersSet
    /**
     * Stored and system caption settings come from two separate providers, and this interface does
     * not merge them.
     */
    fun provideCaptionsSettingStorage(): CaptionsSettingStorage
    fun provideSystemCaptionsSettingProvider(): SystemCaptionsSettingProvider
    fun providePlaybackAnalytics(): PlaybackAnalytics
    fun providePermissionsProvider(): PermissionsProvider
    fun provideGlobalQualitiesSource(): GlobalQualitiesSource
}
