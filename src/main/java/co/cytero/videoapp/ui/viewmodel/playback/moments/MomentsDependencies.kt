/*
 * Declares the services the moments screens get from their host component, with one provider
 * method each. MomentsFactory.Impl takes an implementation and calls these methods again on every
 * create instead of keeping the results.
 */
package co.cytero.videoapp.ui.viewmodel.playback.moments

import co.cytero.common.cache.ICacheRepository
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.auth.SessionTypeSource
import co.cytero.core.data.moments.MomentsConfigProvider
import co.cytero.core.data.moments.MomentsSource
import co.cytero.core.data.network.service.MomentsApiService
import co.cytero.core.data.platform.StringResources
import co.cytero.core.data.platform.TimeDateFormatter
import co.cytero.core.data.platform.TouchExplorationStateProvider
import co.cytero.core.data.playback.ads.AdsProvider
import co.cytero.core.data.playback.data.PlaybackChannelProvider
import co.cytero.core.data.playback.settings.AutoPlaySettingProvider
import co.cytero.core.data.profile.UserIdSource
import co.cytero.core.data.video.ContentSourceProvider
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository
import co.cytero.videoapp.ui.fragment.actionBar.CastButtonStatusHolder
import co.cytero.videoapp.util.ApplicationSettings

interface MomentsDependencies {

    fun provideStringResources(): StringResources
    fun provideTouchExplorationStateProvider(): TouchExplorationStateProvider
    /**
     * The factory reads only baseDomain from these settings, to build moment share URLs.
     */
    fun provideApplicationSettings(): ApplicationSettings
    fun providePlaybackChannelProvider(): PlaybackChannelProvider
    fun provideMomentsConfigProvider(): MomentsConfigProvider
    fun provideMomentsApiService(): MomentsApiService
    /**
     * Called again for every view model the factory builds, so whether they share one scheduler
     * set depends on the implementation.
     */
    fun provideSchedulersSet(): SchedulersSet
    fun provideUserIdSource(): UserIdSource
    fun provideSessionTypeSource(): SessionTypeSource
    /**
     * Passed to the moments list view model as its sourceFactory; the factory itself never creates
     * a source from it.
     */
    fun provideMomentsSourceFactory(): MomentsSource.Factory
    fun provideCacheRepository(): ICacheRepository
    fun provideAutoPlaySettingProvider(): AutoPlaySettingProvider
    fun provideHistoryProgressRepository(): IHistoryProgressRepository
    fun provideAdsProvider(): AdsProvider
    fun provideContentSourceProvider(): ContentSourceProvider
    fun provideCastButtonStatusHolder(): CastButtonStatusHolder
    fun provideTimeDateFormatter(): TimeDateFormatter
}
