/*
 * Defines the application-wide Dagger component, which builds the object graph from six modules
 * and two instances bound at creation. It is built through Factory.create and has to exist before
 * any inject call. Each inject method is a members-injection entry point: it takes an already
 * constructed object and fills that object's @Inject fields and methods from the graph. By
 * extending the four dependency interfaces, the component itself implements their provision
 * methods, so it can be passed wherever those interfaces are expected.
 */
package co.cytero.di

import android.content.Context

import co.cytero.common.analytics.AnalyticsRepository
import co.cytero.common.data.BaseViewModel
import co.cytero.common.playback.BasePlaybackManager
import co.cytero.common.playback.ExoPlayerContainer
import co.cytero.common.playback.tv.TVPlaybackManager
import co.cytero.common.viewmodels.ClosedCaptionsViewModel
import co.cytero.core.BaseActivity
import co.cytero.core.api.model.serializer.LeftMenuDeserializer
import co.cytero.di.dependencies.auth.AuthDependencies
import co.cytero.di.modules.app.AppModule
import co.cytero.di.modules.app.AuthModule
import co.cytero.di.modules.app.NetworkModule
import co.cytero.di.modules.app.PlatformModule
import co.cytero.di.modules.paywall.PayWallDependenciesModule
import co.cytero.di.modules.search.SearchDependenciesModule
import co.cytero.extenstions.rx2.GlobalDisposable
import co.cytero.tvapp.CategoriesLab
import co.cytero.tvapp.features.search.di.SearchDependencies
import co.cytero.tvapp.ui.ItemDetailsFragment
import co.cytero.tvapp.ui.MainActivity
import co.cytero.tvapp.ui.VideoConsumptionExampleFragment
import co.cytero.tvapp.ui.VideoExampleActivity
import co.cytero.tvapp.ui.details.MovieDetailsInfoBlockPresenter
import co.cytero.tvapp.ui.fragments.ChannelRowsFragment
import co.cytero.tvapp.ui.settings.SettingsFragment
import co.cytero.videoapp.SplashActivity
import co.cytero.videoapp.SubscriptionsActivity
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.WelcomeActivity
import co.cytero.videoapp.data.DataProvider
import co.cytero.videoapp.paywall.expose.dependencies.di.PayWallDependencies
import co.cytero.videoapp.paywall.presentation.viewmodel.PayWallViewModel
import co.cytero.videoapp.playback.PlaybackManager
import co.cytero.videoapp.playback.chromecast.CyteroChromecastPlayer
import co.cytero.videoapp.playback.local.CyteroExoPlayer
import co.cytero.videoapp.playback.vizbee.CyteroSmartPlayAdapter
import co.cytero.videoapp.ui.MainRouterMobileImpl
import co.cytero.videoapp.ui.activity.movie.MovieInfoFragment
import co.cytero.videoapp.ui.chat.ChatFragment
import co.cytero.videoapp.ui.dialog.PlayerSettingsDialog
import co.cytero.videoapp.ui.fragment.EmailLoginFragment
import co.cytero.videoapp.ui.fragment.LeftMenuFragment
import co.cytero.videoapp.ui.fragment.MovieEpisodesFragment
import co.cytero.videoapp.ui.fragment.MovieExtrasFragment
import co.cytero.videoapp.ui.fragment.PortraitActionBarFragment
import co.cytero.videoapp.ui.fragment.ResetPasswordFragment
import co.cytero.videoapp.ui.fragment.SignUpFragment
import co.cytero.videoapp.ui.fragment.channeldetails.ChannelDetailsFragment
import co.cytero.videoapp.ui.fragment.directory.DirectoryFragment
import co.cytero.videoapp.ui.fragment.discover.DiscoverFragment
import co.cytero.videoapp.ui.fragment.discover.DiscoverModel
import co.cytero.videoapp.ui.fragment.epg.EpgPresenter
import co.cytero.videoapp.ui.fragment.epg.EpgStateHandler
import co.cytero.videoapp.ui.fragment.moments.AddMomentFragment
import co.cytero.videoapp.ui.fragment.moments.ShareMomentFragment
import co.cytero.videoapp.ui.fragment.subscriptions.ConfirmSubscriptionFragment
import co.cytero.videoapp.ui.fragment.subscriptions.ManageSubscriptionsFragment
import co.cytero.videoapp.ui.fragment.subscriptions.SubscriptionsFragment
import co.cytero.videoapp.ui.fragment.subscriptions.SubscriptionsViewModel
import co.cytero.videoapp.ui.fragment.videos.LandscapeBehavior
import co.cytero.videoapp.ui.fragment.videos.VideosFragment
import co.cytero.videoapp.ui.fragment.videos.videoinfo.VideoInfoPresenter
import co.cytero.videoapp.ui.liveevent.inactive.LiveEventInactivePresenter
import co.cytero.videoapp.ui.userinfo.edit.details.EditDetailsPresenter
import co.cytero.videoapp.ui.userinfo.edit.email.EditEmailPresenter
import co.cytero.videoapp.ui.userinfo.edit.password.EditPasswordPresenter
import co.cytero.videoapp.ui.userinfo.view.UserInfoPresenter
import co.cytero.videoapp.ui.util.DataViewModel
import co.cytero.videoapp.ui.viewmodel.playback.PlaybackControlsViewModel
import co.cytero.videoapp.util.AppLoader
import co.cytero.videoapp.util.ShareUrlHelper

import dagger.BindsInstance
import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(
    modules = [
        AppModule::class,
        PayWallDependenciesModule::class,
        SearchDependenciesModule::class,
        AuthModule::class,
        NetworkModule::class,
        PlatformModule::class
    ]
)
/**
 * Every provision method declared in these interfaces must be satisfiable from the listed modules
 * or the bound instances, or Dagger stops at compile time. The second SearchDependencies is
 * written with its full package because its simple name clashes with the one imported from the
 * tvapp search feature.
 */
interface AppComponent : PayWallDependencies, SearchDependencies, co.cytero.di.dependencies.SearchDependencies, AuthDependencies {

    fun inject(repository: AnalyticsRepository)

    fun inject(baseViewModel: BaseViewModel)

    fun inject(basePlaybackManager: BasePlaybackManager)

    fun inject(exoPlayerContainer: ExoPlayerContainer)

    fun inject(tvPlaybackManager: TVPlaybackManager)

    fun inject(playerSettingsViewModel: ClosedCaptionsViewModel)

    fun inject(baseActivity: BaseActivity)

    fun inject(leftMenuDeserializer: LeftMenuDeserializer)

    fun inject(categoriesLab: CategoriesLab)

    fun inject(itemDetailsFragment: ItemDetailsFragment)

    fun inject(mainActivity: MainActivity)

    fun inject(videoConsumptionExampleFragment: VideoConsumptionExampleFragment)

    fun inject(videoExampleActivity: VideoExampleActivity)

    fun inject(movieDetailsInfoBlockPresenter: MovieDetailsInfoBlockPresenter)

    fun inject(channelRowsFragment: ChannelRowsFragment)

    fun inject(settingsFragment: SettingsFragment)

    /**
     * Written with its full package because the tvapp MainActivity is imported under the same
     * simple name; the differing types keep the two as separate overloads.
     */
    fun inject(mainActivity: co.cytero.videoapp.MainActivity)

    fun inject(splashActivity: SplashActivity)

    fun inject(subscriptionActivity: SubscriptionsActivity)

    fun inject(cyteroApplication: CyteroApplication)

    fun inject(welcomeActivity: WelcomeActivity)

    fun inject(dataProvider: DataProvider)

    fun inject(payWallViewModel: PayWallViewModel)

    fun inject(playbackManager: PlaybackManager)

    fun inject(cyteroChromecastPlayer: CyteroChromecastPlayer)

    /**
     * Dagger ignores parameter names. Only the CyteroExoPlayer type selects this overload.
     */
    fun inject(dataProvider: CyteroExoPlayer)

    fun inject(cyteroSmartPlayAdapter: CyteroSmartPlayAdapter)

    fun inject(mainRouterMobileImpl: MainRouterMobileImpl)

    fun inject(movieInfoFragment: MovieInfoFragment)

    fun inject(chatFragment: ChatFragment)

    fun inject(playerSettingsDialog: PlayerSettingsDialog)

    fun inject(emailLoginFragment: EmailLoginFragment)

    fun inject(leftMenuFragment: LeftMenuFragment)

    fun inject(movieEpisodesFragment: MovieEpisodesFragment)

    fun inject(movieExtrasFragment: MovieExtrasFragment)

    fun inject(portraitActionBarFragment: PortraitActionBarFragment)

    fun inject(resetPasswordFragment: ResetPasswordFragment)

    /**
     * As with MainActivity, the full package separates this SettingsFragment from the tvapp one
     * imported above.
     */
    fun inject(settingsFragment: co.cytero.videoapp.ui.fragment.SettingsFragment)

    fun inject(signUpFragment: SignUpFragment)

    fun inject(channelDetailsFragment: ChannelDetailsFragment)

    fun inject(directoryFragment: DirectoryFragment)

    fun inject(discoverFragment: DiscoverFragment)

    fun inject(discoverModel: DiscoverModel)

    fun inject(epgPresenter: EpgPresenter)

    fun inject(epgStateHandler: EpgStateHandler)

    fun inject(addMomentFragment: AddMomentFragment)

    fun inject(shareMomentFragment: ShareMomentFragment)

    fun inject(confirmSubscriptionFragment: ConfirmSubscriptionFragment)

    fun inject(manageSubscriptionsFragment: ManageSubscriptionsFragment)

    fun inject(subscriptionsFragment: SubscriptionsFragment)

    fun inject(viewModel: SubscriptionsViewModel)

    fun inject(landscapeBehavior: LandscapeBehavior)

    fun inject(videosFragment: VideosFragment)

    fun inject(videoInfoPresenter: VideoInfoPresenter)

    fun inject(liveEventInactivePresenter: LiveEventInactivePresenter)

    fun inject(editDetailsPresenter: EditDetailsPresenter)

    fun inject(editEmailPresenter: EditEmailPresenter)

    fun inject(editPasswordPresenter: EditPasswordPresenter)

    fun inject(userInfoPresenter: UserInfoPresenter)

    fun inject(dataViewModel: DataViewModel)

    fun inject(playbackControlsViewModel: PlaybackControlsViewModel)

    fun inject(appLoader: AppLoader)

    fun inject(shareUrlHelper: ShareUrlHelper)

    /**
     * Dagger implements this interface for the component, and create is the only way to build an
     * AppComponent, so both bound values must be at hand at that point.
     */
    @Component.Factory
    interface Factory {
        // Each @BindsInstance argument becomes a binding of its declared type, so anything in the
        // graph that asks for Context or GlobalDisposable receives exactly these objects. The
        // component holds them for its lifetime, so the Context passed here stays alive as long as
        // the component does.
        fun create(
            @BindsInstance context: Context,
            @BindsInstance disposables: GlobalDisposable
        ): AppComponent
    }

}
