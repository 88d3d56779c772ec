/*
 * Creates the view models of the moments feature: the list, the input field, the duration picker,
 * the selection tracker and each single moment row. Impl draws services from MomentsDependencies
 * and adds the touch stream and ads controller it was constructed with. The list and input-field
 * view models receive this same factory as momentsFactory, so anything they build through it gets
 * the same wiring. Each call returns a new view model, and nothing is cached between calls,
 * including the share URL provider.
 */
package co.cytero.videoapp.ui.viewmodel.playback.moments

import co.cytero.core.data.entity.PlayingVideoEntity
import co.cytero.core.data.entity.VideoInfoEntity
import co.cytero.core.data.moments.MomentShareUrlProvider
import co.cytero.core.data.moments.MomentViewData
import co.cytero.core.data.playback.ads.AdsController
import co.cytero.core.ui.viewmodels.BaseList
import co.cytero.core.util.ActivityHolder
import co.cytero.videoapp.emailAuth.EmailAuthParameters
import io.reactivex.Observable
import tv.powr.videoplayer.VideoPlayer

interface MomentsFactory {

    fun createMoments(
            view: Moments.View,
            entity: PlayingVideoEntity,
            isInTouchMode: Observable<Boolean>,
            videoPlayer: VideoPlayer,
            openLogin: (EmailAuthParameters) -> Unit
    ): Moments.ViewModel

    fun createInputField(
            view: MomentsInputField.View,
            entity: VideoInfoEntity,
            momentsRequestFailed: Observable<Boolean>,
            progress: Observable<VideoPlayer.Progress>,
            openLogin: (EmailAuthParameters) -> Unit
    ): MomentsInputField.ViewModel

    /**
     * Takes one progress snapshot rather than a stream, and reports the chosen value as a Long
     * through positiveClicked.
     */
    fun createDurationPicker(
            view: MomentsDurationPicker.View,
            progress: VideoPlayer.Progress,
            positiveClicked: (Long) -> Unit,
            cancelClicked: () -> Unit
    ): MomentsDurationPicker.ViewModel

    fun createMomentsSelection(
            timestamp: Observable<Long>,
            videoPlayer: VideoPlayer
    ): MomentsSelection.ViewModel

    fun createMoment(
            viewData: MomentViewData,
            entity: PlayingVideoEntity,
            selected: Observable<MomentViewData>
    ): Moment.ViewModel

    /**
     * onTouchEvent goes only to the input field. adsController goes to the input field, the
     * duration picker and every moment row, so all of them read the same ads controller.
     */
    class Impl(
            private val dependencies: MomentsDependencies,
            private val onTouchEvent: Observable<ActivityHolder.Touch>,
            private val adsController: AdsController
    ) : MomentsFactory {

        /**
         * The list view model gets a fresh BaseList.Factory, the moments source factory and this
         * factory. Anything it creates through momentsFactory therefore uses this Impl's
         * dependencies and ads controller.
         */
        override fun createMoments(
                view: Moments.View,
                entity: PlayingVideoEntity,
                isInTouchMode: Observable<Boolean>,
                videoPlayer: VideoPlayer,
                openLogin: (EmailAuthParameters) -> Unit
        ): Moments.ViewModel = Moments.ViewModel.Impl(
                view = view,
                listFactory = BaseList.Factory.Impl(dependencies.provideSchedulersSet()),
                momentsFactory = this,
                sourceFactory = dependencies.provideMomentsSourceFactory(),
                touchExplorationStateProvider = dependencies.provideTouchExplorationStateProvider(),
                schedulers = dependencies.provideSchedulersSet(),
                entity = entity,
                isInTouchMode = isInTouchMode,
                videoPlayer = videoPlayer,
                openLogin = openLogin
        )

        /**
         * this@Impl refers to the same instance as this here. The input field is the only product
         * that receives the touch event stream and the login callback together with the API
         * service and user sources.
         */
        override fun createInputField(
                view: MomentsInputField.View,
                entity: VideoInfoEntity,
                momentsRequestFailed: Observable<Boolean>,
                progress: Observable<VideoPlayer.Progress>,
                openLogin: (EmailAuthParameters) -> Unit
        ): MomentsInputField.ViewModel = MomentsInputField.ViewModel.Impl(
                view = view,
                onTouchEvent = onTouchEvent,
                stringResources = dependencies.provideStringResources(),
                momentsFactory = this@Impl,
                apiService = dependencies.provideMomentsApiService(),
                adsController = adsController,
                userIdSource = dependencies.provideUserIdSource(),
                sessionTypeSource = dependencies.provideSessionTypeSource(),
                schedulers = dependencies.provideSchedulersSet(),
                entity = entity,
                momentsRequestFailed = momentsRequestFailed,
                progress = progress,
                openLogin = openLogin
        )

        override fun createDurationPicker(
                view: MomentsDurationPicker.View,
                progress: VideoPlayer.Progress,
                positiveClicked: (Long) -> Unit,
                cancelClicked: () -> Unit
        ): MomentsDurationPicker.ViewModel = MomentsDurationPicker.ViewModel.Impl(
                view = view,
                progress = progress,
                adsController = adsController,
                schedulers = dependencies.provideSchedulersSet(),
                positiveClicked = positiveClicked,
                cancelClicked = cancelClicked
        )

        /**
         * Wires only a scheduler set, the timestamp stream and the player; it takes no ads
         * controller and no other dependency.
         */
        override fun createMomentsSelection(
                timestamp: Observable<Long>,
                videoPlayer: VideoPlayer
        ): MomentsSelection.ViewModel = MomentsSelection.ViewModel.Impl(
                schedulers = dependencies.provideSchedulersSet(),
                timestamp = timestamp,
                videoPlayer = videoPlayer
        )

        /**
         * The selected stream is passed through unchanged, and each row compares its events
         * against its own viewData to decide its highlight.
         */
        override fun createMoment(
                viewData: MomentViewData,
                entity: PlayingVideoEntity,
                selected: Observable<MomentViewData>
        ): Moment.ViewModel = Moment.ViewModel.Impl(
                schedulers = dependencies.provideSchedulersSet(),
                shareUrlProvider = provideMomentShareUrlProvider(),
                adsController = adsController,
                moment = viewData,
                entity = entity,
                selected = selected
        )

        /**
         * Built from string resources and the configured base domain. Because this runs on each
         * createMoment call, a changed baseDomain value is picked up by rows created after the
         * change.
         */
        private fun provideMomentShareUrlProvider(): MomentShareUrlProvider = MomentShareUrlProvider.Impl(
                dependencies.provideStringResources(),
                dependencies.provideApplicationSettings().baseDomain
        )

    }

}
