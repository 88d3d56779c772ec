/*
 * Creates the view models for the playback settings screens. Most collaborators come from
 * SettingsDependencies on each call, while the ads controller, caption service and quality service
 * are fixed at construction. One lazily created CurrentVideoQualitiesSource is reused by both the
 * settings dialog and the quality dialog, so they work on the same instance.
 */
package co.cytero.videoapp.ui.viewmodel.playback.settings

import co.cytero.core.data.entity.PlayingVideoEntity
import co.cytero.core.data.playback.ads.AdsController
import co.cytero.core.data.playback.closedcaptions.CaptionsSettingService
import co.cytero.core.data.playback.di.dependencies.SettingsDependencies
import co.cytero.core.data.playback.quality.CurrentVideoQualitiesSource
import co.cytero.core.data.playback.quality.VideoQualityService
import co.cytero.videoapp.ui.viewmodel.playback.settings.captions.CaptionsSettingsDialog
import co.cytero.videoapp.ui.viewmodel.playback.settings.quality.QualitySettingsDialog
import io.reactivex.Observable

interface SettingsViewModelFactory {

    fun createSettings(view: Settings.View,
                       playingVideoEntity: PlayingVideoEntity): Settings.ViewModel

    fun createSettingsDialog(view: SettingsDialog.View,
                             playingVideoEntity: PlayingVideoEntity): SettingsDialog.ViewModel

    fun createCaptionsSettingsDialog(view: CaptionsSettingsDialog.View): CaptionsSettingsDialog.ViewModel

    fun createQualitySettingsDialog(view: QualitySettingsDialog.View): QualitySettingsDialog.ViewModel

    /**
     * These constructor arguments are reused by every view model this factory creates.
     */
    class Impl(
        private val dependencies: SettingsDependencies,
        private val adsController: AdsController,
        private val captionsSettingService: CaptionsSettingService,
        private val videoQualityProcessor: VideoQualityService
    ) : SettingsViewModelFactory {

        /**
         * The source is created on first use by createSettingsDialog or
         * createQualitySettingsDialog and then kept for the factory's lifetime. Kotlin's default
         * lazy is synchronized, so concurrent first calls still produce one instance.
         */
        private val currentVideoQualitiesSource: CurrentVideoQualitiesSource by lazy {
            createCurrentVideoQualitiesSource()
        }

        /**
         * Passing this lets the Settings view model create its dialogs through the same factory,
         * and with them the shared quality source.
         */
        override fun createSettings(view: Settings.View,
                                    playingVideoEntity: PlayingVideoEntity): Settings.ViewModel =
            Settings.ViewModel.Impl(
                view, playingVideoEntity, this,
                shareUrlProvider = dependencies.provideShareUrlProvider(),
                playbackAnalytics = dependencies.providePlaybackAnalytics(),
                sessionTypeSource = dependencies.provideSessionTypeSource(),
                watchLaterProcessor = dependencies.provideWatchLaterProcessor()
            )

        /**
         * The provide* dependencies are requested anew on each call, while the caption service,
         * quality source and ads controller are the factory's shared ones.
         */
        override fun createSettingsDialog(view: SettingsDialog.View,
                                          playingVideoEntity: PlayingVideoEntity): SettingsDialog.ViewModel {
            return SettingsDialog.ViewModel.Impl(
                view, playingVideoEntity,
                captionsSettingService,
                currentVideoQualitiesSource, adsController,
                dependencies.provideStringResources(), dependencies.providePermissionsProvider(),
                dependencies.provideWatchLaterSource(), dependencies.provideSchedulersSet())
        }

        /**
         * The last argument is Observable.empty(), which completes without emitting.
         */
        override fun createCaptionsSettingsDialog(view: CaptionsSettingsDialog.View): CaptionsSettingsDialog.ViewModel {
            return CaptionsSettingsDialog.ViewModel.Impl(
                view, dependencies.provideStringResources(),
                captionsSettingService, dependencies.provideSchedulersSet(),
                Observable.empty()
            )
        }

        /**
         * This uses the same quality source as createSettingsDialog, so the quality dialog and the
         * settings sheet subtitle read from one instance.
         */
        override fun createQualitySettingsDialog(view: QualitySettingsDialog.View): QualitySettingsDialog.ViewModel {
            return QualitySettingsDialog.ViewModel.Impl(
                view, currentVideoQualitiesSource,
                dependencies.provideStringResources(), dependencies.provideSchedulersSet())
        }

        /**
         * Called only by the lazy delegate, so at most one instance exists per factory.
         */
        private fun createCurrentVideoQualitiesSource(): CurrentVideoQualitiesSource {
            return CurrentVideoQualitiesSource.Impl(
                processor = videoQualityProcessor
            )
        }
    }
}
