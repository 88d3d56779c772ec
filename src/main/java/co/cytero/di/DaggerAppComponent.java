/*
 * Builds and holds the app's object graph with Dagger. The nested factory checks the context and
 * the global disposable container and then builds the component, whose constructor links providers
 * for networking, JSON parsing, auth, billing, data, caching, playback and search. Most providers
 * are wrapped in DoubleCheck, so each of those objects is built once, on first use, and then
 * shared by every caller of the same component. The provide methods hand these objects out, and
 * the inject methods write them into activities, fragments, presenters, view models and players.
 * Search, pay-wall, mapper and view-model factory objects are instead built fresh on each call
 * from the shared pieces.
 */
package co.cytero.di;

import android.content.Context;

import co.cytero.common.analytics.AnalyticsRepository;
import co.cytero.common.analytics.AnalyticsRepository_MembersInjector;
import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.BaseViewModel;
import co.cytero.common.data.BaseViewModel_MembersInjector;
import co.cytero.common.data.IDataRepository;
import co.cytero.common.data.PrepareManager;
import co.cytero.common.data.subscription.ISubscriptionRepository;
import co.cytero.common.funnel.lock.ILockIconService;
import co.cytero.common.patterns.Mapper;
import co.cytero.common.platform.AppResources;
import co.cytero.common.platform.StringResources;
import co.cytero.common.playback.BasePlaybackManager;
import co.cytero.common.playback.BasePlaybackManager_MembersInjector;
import co.cytero.common.playback.ExoPlayerContainer;
import co.cytero.common.playback.ExoPlayerContainer_MembersInjector;
import co.cytero.common.playback.tv.TVPlaybackManager;
import co.cytero.common.presentation.models.PresentationPurchaseStatus;
import co.cytero.common.schedulers.SchedulersSet;
import co.cytero.common.viewmodels.ClosedCaptionsViewModel;
import co.cytero.common.viewmodels.ClosedCaptionsViewModel_MembersInjector;
import co.cytero.core.BaseActivity;
import co.cytero.core.BaseActivity_MembersInjector;
import co.cytero.core.analytics.ScreenAnalytics;
import co.cytero.core.api.model.AdsSource;
import co.cytero.core.api.model.Subscription;
import co.cytero.core.api.model.serializer.LeftMenuDeserializer;
import co.cytero.core.billing.Billing;
import co.cytero.core.data.ApplicationInitializer;
import co.cytero.core.data.MicrositeProvider;
import co.cytero.core.data.auth.AnonymousUserIdProvider;
import co.cytero.core.data.auth.AuthService;
import co.cytero.core.data.auth.SessionManager;
import co.cytero.core.data.auth.SessionStorage;
import co.cytero.core.data.network.CommonPipelines;
import co.cytero.core.data.network.api.AuthApi;
import co.cytero.core.data.network.service.AuthApiService;
import co.cytero.core.data.network.service.SearchApiService;
import co.cytero.core.data.platform.DeviceIdProvider;
import co.cytero.core.data.platform.TimeProvider;
import co.cytero.core.data.search.FiltersRepository;
import co.cytero.di.modules.app.AppModule_ProvideAdsManagerFactory;
import co.cytero.di.modules.app.AppModule_ProvideApplicationInitializerFactory;
import co.cytero.di.modules.app.AppModule_ProvideApplicationSettingsFactory;
import co.cytero.di.modules.app.AppModule_ProvideBillingFactory;
import co.cytero.di.modules.app.AppModule_ProvideCacheRepositoryFactory;
import co.cytero.di.modules.app.AppModule_ProvideChannelViewModelFactoryFactory;
import co.cytero.di.modules.app.AppModule_ProvideClosedCaptionsManagerFactory;
import co.cytero.di.modules.app.AppModule_ProvideDataRepositoryFactory;
import co.cytero.di.modules.app.AppModule_ProvideDiscoverViewModelFactoryFactory;
import co.cytero.di.modules.app.AppModule_ProvideFunnelPurchasesStatusUpdaterFactory;
import co.cytero.di.modules.app.AppModule_ProvideHistoryProgressRepositoryFactory;
import co.cytero.di.modules.app.AppModule_ProvideLockIconServiceFactory;
import co.cytero.di.modules.app.AppModule_ProvideMicrositeProviderFactory;
import co.cytero.di.modules.app.AppModule_ProvideOrientationRepositoryFactory;
import co.cytero.di.modules.app.AppModule_ProvidePlaybackRepositoryFactory;
import co.cytero.di.modules.app.AppModule_ProvidePrepareManagerFactory;
import co.cytero.di.modules.app.AppModule_ProvidePurchaseServiceFactory;
import co.cytero.di.modules.app.AppModule_ProvidePurchaseStatusMapperFactory;
import co.cytero.di.modules.app.AppModule_ProvideRemoteConfigFactory;
import co.cytero.di.modules.app.AppModule_ProvideSchedulersSetFactory;
import co.cytero.di.modules.app.AppModule_ProvideSearchRepositoryFactory;
import co.cytero.di.modules.app.AppModule_ProvideSubscriptionRepositoryFactory;
import co.cytero.di.modules.app.AuthModule_ProvideAnonymousUserIdProviderFactory;
import co.cytero.di.modules.app.AuthModule_ProvideAuthApiServiceFactory;
import co.cytero.di.modules.app.AuthModule_ProvideAuthInteractorPhoneFactory;
import co.cytero.di.modules.app.AuthModule_ProvideAuthInteractorTvFactory;
import co.cytero.di.modules.app.AuthModule_ProvideAuthServiceFactory;
import co.cytero.di.modules.app.AuthModule_ProvideSessionManagerFactory;
import co.cytero.di.modules.app.AuthModule_ProvideSessionStorageFactory;
import co.cytero.di.modules.app.NetworkModule_ProvideCommonPipelinesFactory;
import co.cytero.di.modules.app.PlatformModule_ProvideDeviceIdProviderFactory;
import co.cytero.di.modules.app.PlatformModule_ProvideTimeProviderFactory;
import co.cytero.di.modules.app.networking.RetrofitModule_ProvideCallAdapterFactoryFactory;
import co.cytero.di.modules.app.networking.RetrofitModule_ProvideConverterFactoryFactory;
import co.cytero.di.modules.app.networking.RetrofitModule_ProvideRetrofitFactory;
import co.cytero.di.modules.app.networking.api.ApiModule_ProvideAuthApiFactory;
import co.cytero.di.modules.app.networking.api.ApiModule_ProvideCyteroApiFactory;
import co.cytero.di.modules.app.networking.http.HttpModule_ProvideCookieJarFactory;
import co.cytero.di.modules.app.networking.http.HttpModule_ProvideOkHttpClientFactory;
import co.cytero.di.modules.app.networking.http.InterceptorsModule_ProvideApiRequestInterceptorFactory;
import co.cytero.di.modules.app.networking.http.InterceptorsModule_ProvideAppsFlyerInterceptorFactory;
import co.cytero.di.modules.app.networking.http.InterceptorsModule_ProvideLoggingInterceptorFactory;
import co.cytero.di.modules.app.networking.json.DeserializersModule_ProvideAdsConfigDeserializerFactory;
import co.cytero.di.modules.app.networking.json.DeserializersModule_ProvideAdsSourceDeserializerFactory;
import co.cytero.di.modules.app.networking.json.DeserializersModule_ProvideLeftMenuDeserializerFactory;
import co.cytero.di.modules.app.networking.json.DeserializersModule_ProvideLeftMenuItemDeserializerFactory;
import co.cytero.di.modules.app.networking.json.DeserializersModule_ProvidePlayListItemDeserializerFactory;
import co.cytero.di.modules.app.networking.json.DeserializersModule_ProvidePurchasedSubscriptionDeserializerFactory;
import co.cytero.di.modules.app.networking.json.DeserializersModule_ProvidePurchasedSubscriptionsArrayDeserializerFactory;
import co.cytero.di.modules.app.networking.json.DeserializersModule_ProvideSeriesVideoItemDeserializerFactory;
import co.cytero.di.modules.app.networking.json.DeserializersModule_ProvideSubscriptionDeserializerFactory;
import co.cytero.di.modules.app.networking.json.DeserializersModule_ProvideVideoSourceDeserializerFactory;
import co.cytero.di.modules.app.networking.json.GsonModule_ProvideGsonFactory;
import co.cytero.di.modules.app.platform.ResourcesModule_ProvideAppResourcesFactory;
import co.cytero.di.modules.app.platform.ResourcesModule_ProvideStringResourcesFactory;
import co.cytero.di.modules.paywall.PayWallDependenciesModule_ProvideFunnelServiceFactory;
import co.cytero.di.modules.paywall.PayWallDependenciesModule_ProvideSubscriptionApiFactory;
import co.cytero.di.modules.paywall.PayWallDependenciesModule_ProvideUserSessionServiceFactory;
import co.cytero.di.modules.paywall.PayWallSubscriptionMappersModule_ProvideSubscriptionMapperFactory;
import co.cytero.di.modules.paywall.PayWallSubscriptionMappersModule_ProvideSubscriptionsMapperFactory;
import co.cytero.di.modules.search.SearchDependenciesModule_ProvideFiltersRepositoryFactory;
import co.cytero.di.modules.search.SearchDependenciesModule_ProvideMicrositeFactory;
import co.cytero.di.modules.search.SearchDependenciesModule_ProvideScreenAnalyticsFactory;
import co.cytero.di.modules.search.SearchDependenciesModule_ProvideSearchApiServiceFactory;
import co.cytero.extenstions.rx2.GlobalDisposable;
import co.cytero.search.data.api.SearchApi;
import co.cytero.search.data.api.elastic.ElasticSearchApi;
import co.cytero.search.data.api.elastic.SearchResponse;
import co.cytero.search.data.api.elastic.deserializers.moments.entities.Moment;
import co.cytero.search.data.api.elastic.deserializers.movies.entities.Movie;
import co.cytero.search.data.api.elastic.deserializers.videos.entities.Video;
import co.cytero.search.data.api.mappers.responses.SearchResponseMapper;
import co.cytero.search.expose.services.entities.SearchResult;
import co.cytero.tvapp.CategoriesLab;
import co.cytero.tvapp.CategoriesLab_MembersInjector;
import co.cytero.tvapp.domain.auth.AuthInteractorTv;
import co.cytero.tvapp.features.search.di.modules.api.SearchApiModule_ProvideSearchApiFactory;
import co.cytero.tvapp.features.search.di.modules.api.elastic.ElasticModule_ProvideElasticSearchApiFactory;
import co.cytero.tvapp.features.search.di.modules.api.mappers.SearchApiMappersModule_ProvideCompositeMapperFactory;
import co.cytero.tvapp.features.search.di.modules.api.mappers.SearchApiMappersModule_ProvideMomentsResponseMapperFactory;
import co.cytero.tvapp.features.search.di.modules.api.mappers.SearchApiMappersModule_ProvideMoviesResponseMapperFactory;
import co.cytero.tvapp.features.search.di.modules.api.mappers.SearchApiMappersModule_ProvideSeriesResponseMapperFactory;
import co.cytero.tvapp.features.search.di.modules.api.mappers.SearchApiMappersModule_ProvideVideosResponseMapperFactory;
import co.cytero.tvapp.features.search.di.modules.domain.repositories.FilterRepositoryModule_ProvideFiltersRepositoryFactory;
import co.cytero.tvapp.ui.ItemDetailsFragment;
import co.cytero.tvapp.ui.ItemDetailsFragment_MembersInjector;
import co.cytero.tvapp.ui.VideoConsumptionExampleFragment;
import co.cytero.tvapp.ui.VideoConsumptionExampleFragment_MembersInjector;
import co.cytero.tvapp.ui.VideoExampleActivity;
import co.cytero.tvapp.ui.VideoExampleActivity_MembersInjector;
import co.cytero.tvapp.ui.details.MovieDetailsInfoBlockPresenter;
import co.cytero.tvapp.ui.details.MovieDetailsInfoBlockPresenter_MembersInjector;
import co.cytero.tvapp.ui.fragments.ChannelRowsFragment;
import co.cytero.tvapp.ui.fragments.ChannelRowsFragment_MembersInjector;
import co.cytero.tvapp.ui.settings.SettingsFragment;
import co.cytero.tvapp.ui.settings.SettingsFragment_MembersInjector;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.MainActivity_MembersInjector;
import co.cytero.videoapp.SplashActivity;
import co.cytero.videoapp.SplashActivity_MembersInjector;
import co.cytero.videoapp.SubscriptionsActivity;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.CyteroApplication_MembersInjector;
import co.cytero.videoapp.WelcomeActivity;
import co.cytero.videoapp.WelcomeActivity_MembersInjector;
import co.cytero.videoapp.ads.IAdsManager;
import co.cytero.videoapp.api.CyteroApi;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.data.DataProvider_MembersInjector;
import co.cytero.videoapp.domain.auth.AuthInteractorPhone;
import co.cytero.videoapp.paywall.expose.dependencies.network.ExternalSubscriptionApi;
import co.cytero.videoapp.paywall.expose.dependencies.network.entities.SubscriptionDto;
import co.cytero.videoapp.paywall.expose.dependencies.services.ExternalFunnelProvider;
import co.cytero.videoapp.paywall.expose.dependencies.services.ExternalUserSessionService;
import co.cytero.videoapp.paywall.presentation.viewmodel.PayWallViewModel;
import co.cytero.videoapp.playback.PlaybackManager;
import co.cytero.videoapp.playback.PlaybackManager_MembersInjector;
import co.cytero.videoapp.playback.chromecast.CyteroChromecastPlayer;
import co.cytero.videoapp.playback.chromecast.CyteroChromecastPlayer_MembersInjector;
import co.cytero.videoapp.playback.closedcaptions.ClosedCaptionsManager;
import co.cytero.videoapp.playback.local.CyteroExoPlayer;
import co.cytero.videoapp.playback.local.CyteroExoPlayer_MembersInjector;
import co.cytero.videoapp.playback.vizbee.CyteroSmartPlayAdapter;
import co.cytero.videoapp.playback.vizbee.CyteroSmartPlayAdapter_MembersInjector;
import co.cytero.videoapp.remote.config.IRemoteConfig;
import co.cytero.videoapp.repositories.IOrientationRepository;
import co.cytero.videoapp.repositories.IPlaybackRepository;
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository;
import co.cytero.videoapp.services.purchase.PurchaseService;
import co.cytero.videoapp.services.purchase.PurchaseServiceImpl;
import co.cytero.videoapp.ui.MainRouterMobileImpl;
import co.cytero.videoapp.ui.MainRouterMobileImpl_MembersInjector;
import co.cytero.videoapp.ui.activity.movie.MovieInfoFragment;
import co.cytero.videoapp.ui.activity.movie.MovieInfoFragment_MembersInjector;
import co.cytero.videoapp.ui.chat.ChatFragment;
import co.cytero.videoapp.ui.dialog.PlayerSettingsDialog;
import co.cytero.videoapp.ui.fragment.EmailLoginFragment;
import co.cytero.videoapp.ui.fragment.EmailLoginFragment_MembersInjector;
import co.cytero.videoapp.ui.fragment.LeftMenuFragment;
import co.cytero.videoapp.ui.fragment.MovieEpisodesFragment;
import co.cytero.videoapp.ui.fragment.MovieEpisodesFragment_MembersInjector;
import co.cytero.videoapp.ui.fragment.MovieExtrasFragment;
import co.cytero.videoapp.ui.fragment.MovieExtrasFragment_MembersInjector;
import co.cytero.videoapp.ui.fragment.PortraitActionBarFragment;
import co.cytero.videoapp.ui.fragment.PortraitActionBarFragment_MembersInjector;
import co.cytero.videoapp.ui.fragment.ResetPasswordFragment;
import co.cytero.videoapp.ui.fragment.ResetPasswordFragment_MembersInjector;
import co.cytero.videoapp.ui.fragment.SignUpFragment;
import co.cytero.videoapp.ui.fragment.SignUpFragment_MembersInjector;
import co.cytero.videoapp.ui.fragment.channeldetails.ChannelDetailsFragment;
import co.cytero.videoapp.ui.fragment.channeldetails.ChannelDetailsFragment_MembersInjector;
import co.cytero.videoapp.ui.fragment.channeldetails.ChannelViewModelFactory;
import co.cytero.videoapp.ui.fragment.directory.DirectoryFragment;
import co.cytero.videoapp.ui.fragment.directory.DirectoryFragment_MembersInjector;
import co.cytero.videoapp.ui.fragment.discover.DiscoverFragment;
import co.cytero.videoapp.ui.fragment.discover.DiscoverFragment_MembersInjector;
import co.cytero.videoapp.ui.fragment.discover.DiscoverModel;
import co.cytero.videoapp.ui.fragment.discover.DiscoverModel_MembersInjector;
import co.cytero.videoapp.ui.fragment.discover.DiscoverViewModelFactory;
import co.cytero.videoapp.ui.fragment.epg.EpgPresenter;
import co.cytero.videoapp.ui.fragment.epg.EpgPresenter_MembersInjector;
import co.cytero.videoapp.ui.fragment.epg.EpgStateHandler;
import co.cytero.videoapp.ui.fragment.moments.AddMomentFragment;
import co.cytero.videoapp.ui.fragment.moments.AddMomentFragment_MembersInjector;
import co.cytero.videoapp.ui.fragment.moments.ShareMomentFragment;
import co.cytero.videoapp.ui.fragment.moments.ShareMomentFragment_MembersInjector;
import co.cytero.videoapp.ui.fragment.subscriptions.ConfirmSubscriptionFragment;
import co.cytero.videoapp.ui.fragment.subscriptions.ConfirmSubscriptionFragment_MembersInjector;
import co.cytero.videoapp.ui.fragment.subscriptions.ManageSubscriptionsFragment;
import co.cytero.videoapp.ui.fragment.subscriptions.ManageSubscriptionsFragment_MembersInjector;
import co.cytero.videoapp.ui.fragment.subscriptions.SubscriptionsFragment;
import co.cytero.videoapp.ui.fragment.subscriptions.SubscriptionsFragment_MembersInjector;
import co.cytero.videoapp.ui.fragment.subscriptions.SubscriptionsViewModel;
import co.cytero.videoapp.ui.fragment.subscriptions.SubscriptionsViewModel_MembersInjector;
import co.cytero.videoapp.ui.fragment.videos.LandscapeBehavior;
import co.cytero.videoapp.ui.fragment.videos.LandscapeBehavior_MembersInjector;
import co.cytero.videoapp.ui.fragment.videos.VideosFragment;
import co.cytero.videoapp.ui.fragment.videos.VideosFragment_MembersInjector;
import co.cytero.videoapp.ui.fragment.videos.videoinfo.VideoInfoPresenter;
import co.cytero.videoapp.ui.fragment.videos.videoinfo.VideoInfoPresenter_MembersInjector;
import co.cytero.videoapp.ui.liveevent.inactive.LiveEventInactivePresenter;
import co.cytero.videoapp.ui.liveevent.inactive.LiveEventInactivePresenter_MembersInjector;
import co.cytero.videoapp.ui.userinfo.edit.details.EditDetailsPresenter;
import co.cytero.videoapp.ui.userinfo.edit.details.EditDetailsPresenter_MembersInjector;
import co.cytero.videoapp.ui.userinfo.edit.email.EditEmailPresenter;
import co.cytero.videoapp.ui.userinfo.edit.email.EditEmailPresenter_MembersInjector;
import co.cytero.videoapp.ui.userinfo.edit.password.EditPasswordPresenter;
import co.cytero.videoapp.ui.userinfo.edit.password.EditPasswordPresenter_MembersInjector;
import co.cytero.videoapp.ui.userinfo.view.UserInfoPresenter;
import co.cytero.videoapp.ui.userinfo.view.UserInfoPresenter_MembersInjector;
import co.cytero.videoapp.ui.util.DataViewModel;
import co.cytero.videoapp.ui.util.DataViewModel_MembersInjector;
import co.cytero.videoapp.ui.viewmodel.playback.PlaybackControlsViewModel;
import co.cytero.videoapp.ui.viewmodel.playback.PlaybackControlsViewModel_MembersInjector;
import co.cytero.videoapp.ui.viewmodel.search.ISearchRepository;
import co.cytero.videoapp.util.AppLoader;
import co.cytero.videoapp.util.AppLoader_MembersInjector;
import co.cytero.videoapp.util.ApplicationSettings;
import co.cytero.videoapp.util.ShareUrlHelper;
import co.cytero.videoapp.util.ShareUrlHelper_MembersInjector;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SetFactory;

import java.util.List;
import java.util.Set;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Each instance holds its own set of memoized objects. Two components made by the factory would
 * therefore hold two OkHttp clients, two cache repositories and so on, and objects are shared only
 * among callers of the same component.
 */
@SuppressWarnings("unchecked")
public final class DaggerAppComponent implements AppComponent {
  /**
   * Wraps the context passed to the factory. Every provider that needs a Context reads it through
   * here, while elasticSearchApi() and provideContext() use the plain context field instead.
   */
  private Provider<Context> contextProvider;

  /**
   * Memoized in initialize, so provideCyteroResources() returns one instance for the life of the
   * component.
   */
  private Provider<AppResources> provideAppResourcesProvider;

  /**
   * Memoized, so the single Retrofit instance is built with one call adapter factory.
   */
  private Provider<CallAdapter.Factory> provideCallAdapterFactoryProvider;

  /**
   * Not memoized, so each get() calls the module factory again with the context. Gson reads it
   * while Gson is being built, and Gson is memoized, so this path asks for it once per component.
   */
  private Provider<JsonDeserializer<AdsSource>> provideAdsSourceDeserializerProvider;

  /**
   * Memoized Gson built from ten deserializer providers. Only the ads source deserializer depends
   * on the context; the other nine factories take no arguments.
   */
  private Provider<Gson> provideGsonProvider;

  /**
   * Not memoized, but every converter factory it yields is built from the same memoized Gson, so
   * JSON parsing rules stay the same across them.
   */
  private Provider<Converter.Factory> provideConverterFactoryProvider;

  /**
   * The three interceptor providers are not memoized, and each get() builds a new interceptor from
   * the context. They are used through the interceptor set when the memoized OkHttp client is
   * first built.
   */
  private Provider<Interceptor> provideApiRequestInterceptorProvider;

  private Provider<Interceptor> provideAppsFlyerInterceptorProvider;

  private Provider<Interceptor> provideLoggingInterceptorProvider;

  /**
   * Set multibinding of the three interceptors. SetFactory assembles a new set from its providers
   * on each get(), so the set is only as shared as the client that reads it.
   */
  private Provider<Set<Interceptor>> setOfInterceptorProvider;

  /**
   * Memoized client built from a cookie jar and the interceptor set. The client is created only
   * once, so the cookie jar and interceptors are also created only once through this path.
   */
  private Provider<OkHttpClient> provideOkHttpClientProvider;

  /**
   * Memoized. This one Retrofit instance is the root of both CyteroApi and AuthApi, so changing it
   * changes the HTTP stack behind every API call in the graph.
   */
  private Provider<Retrofit> provideRetrofitProvider;

  /**
   * Memoized API used by the subscription, data and history progress repositories and injected
   * into AnalyticsRepository, so all four talk through one Retrofit instance.
   */
  private Provider<CyteroApi> provideCyteroApiProvider;

  /**
   * Memoized and shared by the purchase service, the funnel status updater, the pay-wall
   * subscription API, the splash activity and the subscription screens.
   */
  private Provider<ISubscriptionRepository> provideSubscriptionRepositoryProvider;

  /**
   * Memoized scheduler set, shared by the common pipelines, the pay-wall subscription API and the
   * screens that take schedulers.
   */
  private Provider<SchedulersSet> provideSchedulersSetProvider;

  /**
   * Wraps the GlobalDisposable given to the factory. Billing, the purchase service and the auth
   * service all receive this same container.
   */
  private Provider<GlobalDisposable> disposablesProvider;

  /**
   * Memoized. It is built from the context and the global disposable, and only the purchase
   * service provider reads it.
   */
  private Provider<Billing> provideBillingProvider;

  /**
   * Memoized updater that depends only on the subscription repository and is handed to the
   * purchase service.
   */
  private Provider<PurchaseServiceImpl.FunnelPurchasesStatusUpdater> provideFunnelPurchasesStatusUpdaterProvider;

  /**
   * Memoized purchase service. The same instance goes to the auth service, to the
   * confirm-subscription fragment and to callers of provideIPurchaseService().
   */
  private Provider<PurchaseService> providePurchaseServiceProvider;

  /**
   * Memoized. It has no dependencies here and is read only by provideApplicationSettings().
   */
  private Provider<ApplicationSettings> provideApplicationSettingsProvider;

  /**
   * Memoized. It is read by the purchase status mapper, the domain filters repository and
   * provideStringResources(), but by nothing inside initialize.
   */
  private Provider<StringResources> provideStringResourcesProvider;

  /**
   * Memoized cache repository with no dependencies. It feeds the data, history progress, prepare
   * manager, lock icon and search mapper objects, as well as most injected screens.
   */
  private Provider<ICacheRepository> provideCacheRepositoryProvider;

  /**
   * Memoized data repository built from the cache repository, the context and CyteroApi.
   */
  private Provider<IDataRepository> provideDataRepositoryProvider;

  /**
   * Memoized remote config. The application initializer, the application, and the splash, welcome
   * and settings screens all read this one instance.
   */
  private Provider<IRemoteConfig> provideRemoteConfigProvider;

  /**
   * Memoized. It depends on session storage, so initialize must assign the storage provider first
   * even though this field is declared above it.
   */
  private Provider<SessionManager> provideSessionManagerProvider;

  /**
   * Memoized storage built from the context. The session manager is its only reader.
   */
  private Provider<SessionStorage> provideSessionStorageProvider;

  /**
   * Memoized. It is built from the context and passed only to the auth service.
   */
  private Provider<AnonymousUserIdProvider> provideAnonymousUserIdProvider;

  /**
   * Memoized. It is built from the scheduler set and passed only to the auth API service.
   */
  private Provider<CommonPipelines> provideCommonPipelinesProvider;

  /**
   * Memoized AuthApi created from the same Retrofit instance as CyteroApi.
   */
  private Provider<AuthApi> provideAuthApiProvider;

  /**
   * Memoized. It combines the common pipelines with AuthApi and is passed only to the auth
   * service.
   */
  private Provider<AuthApiService> provideAuthApiServiceProvider;

  /**
   * Memoized. It is built from the context and passed only to the auth service.
   */
  private Provider<DeviceIdProvider> provideDeviceIdProvider;

  /**
   * Memoized microsite provider passed only to the auth service. It is a different object from the
   * microsite string returned by provideMicrosite(), which comes from the search dependencies
   * module.
   */
  private Provider<MicrositeProvider> provideMicrositeProvider;

  /**
   * Memoized. It has no dependencies and is passed only to the auth service.
   */
  private Provider<TimeProvider> provideTimeProvider;

  /**
   * Memoized auth service built from the session, purchase, disposables, anonymous id, auth API,
   * device id, microsite and time providers. Both auth interactors and the application initializer
   * wrap this one instance.
   */
  private Provider<AuthService> provideAuthServiceProvider;

  /**
   * Memoized. It is built from remote config, the auth service and the data repository.
   */
  private Provider<ApplicationInitializer> provideApplicationInitializerProvider;

  /**
   * Memoized TV auth interactor built on the shared auth service.
   */
  private Provider<AuthInteractorTv> provideAuthInteractorTvProvider;

  /**
   * Memoized. Every activity injection that sets the base orientation field, and the playback
   * controls view model, receive this instance.
   */
  private Provider<IOrientationRepository> provideOrientationRepositoryProvider;

  /**
   * Memoized ads manager with no dependencies, shared by playback managers, players and several
   * screens.
   */
  private Provider<IAdsManager> provideAdsManagerProvider;

  /**
   * Memoized. It is built from the context and shared by the mobile MainActivity and
   * PortraitActionBarFragment.
   */
  private Provider<ISearchRepository> provideSearchRepositoryProvider;

  /**
   * Memoized. It is built from the context, the cache repository and CyteroApi.
   */
  private Provider<IHistoryProgressRepository> provideHistoryProgressRepositoryProvider;

  /**
   * Memoized phone auth interactor built on the same auth service as the TV interactor.
   */
  private Provider<AuthInteractorPhone> provideAuthInteractorPhoneProvider;

  /**
   * Memoized. It is built from the data and cache repositories.
   */
  private Provider<PrepareManager> providePrepareManagerProvider;

  /**
   * Memoized. It has no dependencies here.
   */
  private Provider<IPlaybackRepository> providePlaybackRepositoryProvider;

  /**
   * Memoized. The existing note on injectClosedCaptionsViewModel lists who shares it.
   */
  private Provider<ClosedCaptionsManager> provideClosedCaptionsManagerProvider;

  /**
   * Memoized. It is built from the cache repository and read only by the two view-model factory
   * helpers.
   */
  private Provider<ILockIconService> provideLockIconServiceProvider;

  /**
   * Holds the context for provideContext() and elasticSearchApi(), which read it directly rather
   * than through contextProvider.
   */
  private final Context context;

  /**
   * Private, so the component can be built only through the nested Factory, which rejects null
   * arguments first.
   */
  private DaggerAppComponent(Context contextParam, GlobalDisposable disposablesParam) {

    // Sets the field before initialize runs, although initialize itself reads only its parameters.
    this.context = contextParam;
    // Only links providers together. No get() is called, so nothing in the graph is built until a
    // provide or inject method asks for it.
    initialize(contextParam, disposablesParam);

  }

  /**
   * Returns a new factory on every call. Each create() on it yields a separate component with its
   * own memoized objects.
   */
  public static AppComponent.Factory factory() {
    return new Factory();
  }

  /**
   * Builds a list mapper around a single-item subscription mapper. Neither mapper is memoized, so
   * both are new on every call. It is used only by provideSubscriptionApi().
   */
  private Mapper<List<Subscription>, List<SubscriptionDto>> mapperOfListOfSubscriptionAndListOfSubscriptionDto(
      ) {
    // The inner call builds the single-item mapper first, and its result becomes the only argument
    // of the list mapper.
    return PayWallSubscriptionMappersModule_ProvideSubscriptionsMapperFactory.provideSubscriptionsMapper(PayWallSubscriptionMappersModule_ProvideSubscriptionMapperFactory.provideSubscriptionMapper(

            ));
  }

  /**
   * Returns a new view-model factory on each call, but each one wraps the one memoized lock icon
   * service. It is called once per ChannelDetailsFragment injection.
   */
  private ChannelViewModelFactory channelViewModelFactory() {
    return AppModule_ProvideChannelViewModelFactoryFactory.provideChannelViewModelFactory(provideLockIconServiceProvider.get());
  }

  /**
   * Works like channelViewModelFactory(): a fresh factory on each call, built over the shared lock
   * icon service. It is used by DiscoverFragment injection.
   */
  private DiscoverViewModelFactory discoverViewModelFactory() {
    return AppModule_ProvideDiscoverViewModelFactoryFactory.provideDiscoverViewModelFactory(provideLockIconServiceProvider.get());
  }

  /**
   * Returns a new mapper on each call, built over the shared string resources. It is used only
   * when injecting ConfirmSubscriptionFragment.
   */
  private Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus> mapperOfPurchaseStatusAndPresentationPurchaseStatus(
      ) {
    return AppModule_ProvidePurchaseStatusMapperFactory.providePurchaseStatusMapper(provideStringResourcesProvider.get());
  }

  /**
   * Reads the context field rather than contextProvider and is not memoized, so each search API
   * chain gets its own Elastic search API instance.
   */
  private ElasticSearchApi elasticSearchApi() {
    return ElasticModule_ProvideElasticSearchApiFactory.provideElasticSearchApi(context);
  }

  /**
   * Movie response mapper. Like the video and moment mappers it is new on each call but reads the
   * shared cache repository.
   */
  private Mapper<SearchResponse<Movie>, SearchResult> mapperOfSearchResponseOfMovieAndSearchResult() {
    return SearchApiMappersModule_ProvideMoviesResponseMapperFactory.provideMoviesResponseMapper(provideCacheRepositoryProvider.get());
  }

  /**
   * Video response mapper, built on each call from the shared cache repository.
   */
  private Mapper<SearchResponse<Video>, SearchResult> mapperOfSearchResponseOfVideoAndSearchResult() {
    return SearchApiMappersModule_ProvideVideosResponseMapperFactory.provideVideosResponseMapper(provideCacheRepositoryProvider.get());
  }

  /**
   * Moment response mapper, built on each call from the shared cache repository.
   */
  private Mapper<SearchResponse<Moment>, SearchResult> mapperOfSearchResponseOfMomentAndSearchResult() {
    return SearchApiMappersModule_ProvideMomentsResponseMapperFactory.provideMomentsResponseMapper(provideCacheRepositoryProvider.get());
  }

  /**
   * Composite mapper whose four parts are passed in the order movies, series, videos, moments. The
   * series mapper is the only part that takes no cache repository, and all four are rebuilt
   * whenever this runs.
   */
  private SearchResponseMapper searchResponseMapper() {
    return SearchApiMappersModule_ProvideCompositeMapperFactory.provideCompositeMapper(mapperOfSearchResponseOfMovieAndSearchResult(), SearchApiMappersModule_ProvideSeriesResponseMapperFactory.provideSeriesResponseMapper(), mapperOfSearchResponseOfVideoAndSearchResult(), mapperOfSearchResponseOfMomentAndSearchResult());
  }

  /**
   * Assembles a search API from a fresh Elastic API, a fresh composite mapper and the microsite
   * string. It runs once per provideSearchApi() call.
   */
  private SearchApi searchApi() {
    return SearchApiModule_ProvideSearchApiFactory.provideSearchApi(elasticSearchApi(), searchResponseMapper(), SearchDependenciesModule_ProvideMicrositeFactory.provideMicrosite());
  }

  /**
   * The search-domain FiltersRepository is written out in full because the imported
   * FiltersRepository with the same simple name is the core type. provideFiltersRepository() wraps
   * this domain repository into the core one.
   */
  private co.cytero.search.domain.repository.FiltersRepository filtersRepository() {
    // Builds a new domain repository on each call over the shared string resources and data
    // repository.
    return FilterRepositoryModule_ProvideFiltersRepositoryFactory.provideFiltersRepository(provideStringResourcesProvider.get(), provideDataRepositoryProvider.get());
  }

  /**
   * Order matters here. Each create() call stores the current value of the provider fields it is
   * given, so every provider must be assigned above the line that passes it. A provider passed
   * before it was assigned would be stored as null and would fail only later, on first use.
   */
  private void initialize(final Context contextParam, final GlobalDisposable disposablesParam) {
    // InstanceFactory returns the given object itself on every get(), so the context is not
    // wrapped in DoubleCheck.
    this.contextProvider = InstanceFactory.create(contextParam);
    // DoubleCheck builds the value on the first get() and returns that same value afterwards,
    // including when several threads ask at the same time.
    this.provideAppResourcesProvider = DoubleCheck.provider(ResourcesModule_ProvideAppResourcesFactory.create(contextProvider));
    // The three interceptor providers are left unmemoized. Only the set below, and through it the
    // client, reads them.
    this.provideApiRequestInterceptorProvider = InterceptorsModule_ProvideApiRequestInterceptorFactory.create(contextProvider);
    this.provideAppsFlyerInterceptorProvider = InterceptorsModule_ProvideAppsFlyerInterceptorFactory.create(contextProvider);
    this.provideLoggingInterceptorProvider = InterceptorsModule_ProvideLoggingInterceptorFactory.create(contextProvider);
    // The builder sizes 3 and 0 are the counts of single providers and collection providers that
    // are added. The three addProvider calls match the first count.
    this.setOfInterceptorProvider = SetFactory.<Interceptor>builder(3, 0).addProvider(provideApiRequestInterceptorProvider).addProvider(provideAppsFlyerInterceptorProvider).addProvider(provideLoggingInterceptorProvider).build();
    // The cookie jar factory is passed unmemoized, so the client asks it for one cookie jar when
    // the client itself is first built.
    this.provideOkHttpClientProvider = DoubleCheck.provider(HttpModule_ProvideOkHttpClientFactory.create(HttpModule_ProvideCookieJarFactory.create(), setOfInterceptorProvider));
    // Must be assigned before Gson on the next line, which takes it as its third deserializer
    // provider.
    this.provideAdsSourceDeserializerProvider = DeserializersModule_ProvideAdsSourceDeserializerFactory.create(contextProvider);
    // Deserializers are passed by position to the Gson module factory. Only the ads source
    // deserializer comes from a field, because it is the only one that needs the context.
    this.provideGsonProvider = DoubleCheck.provider(GsonModule_ProvideGsonFactory.create(DeserializersModule_ProvideSubscriptionDeserializerFactory.create(), DeserializersModule_ProvideAdsConfigDeserializerFactory.create(), provideAdsSourceDeserializerProvider, DeserializersModule_ProvideVideoSourceDeserializerFactory.create(), DeserializersModule_ProvideLeftMenuDeserializerFactory.create(), DeserializersModule_ProvideLeftMenuItemDeserializerFactory.create(), DeserializersModule_ProvidePlayListItemDeserializerFactory.create(), DeserializersModule_ProvideSeriesVideoItemDeserializerFactory.create(), DeserializersModule_ProvidePurchasedSubscriptionDeserializerFactory.create(), DeserializersModule_ProvidePurchasedSubscriptionsArrayDeserializerFactory.create()));
    // Assigned after Gson because it takes the memoized Gson provider.
    this.provideConverterFactoryProvider = RetrofitModule_ProvideConverterFactoryFactory.create(provideGsonProvider);
    this.provideCallAdapterFactoryProvider = DoubleCheck.provider(RetrofitModule_ProvideCallAdapterFactoryFactory.create());
    // Retrofit depends on the client, converter and call adapter, so all three must be assigned
    // above this line. Both CyteroApi and AuthApi are later created from this single Retrofit
    // instance.
    this.provideRetrofitProvider = DoubleCheck.provider(RetrofitModule_ProvideRetrofitFactory.create(contextProvider, provideOkHttpClientProvider, provideConverterFactoryProvider, provideCallAdapterFactoryProvider));
    // CyteroApi is assigned right after Retrofit because the subscription, data and history
    // progress repositories below all take it.
    this.provideCyteroApiProvider = DoubleCheck.provider(ApiModule_ProvideCyteroApiFactory.create(provideRetrofitProvider));
    // Assigned before the funnel updater and purchase service, both of which take it.
    this.provideSubscriptionRepositoryProvider = DoubleCheck.provider(AppModule_ProvideSubscriptionRepositoryFactory.create(provideCyteroApiProvider));
    // Memoized scheduler set. The common pipelines take it further down.
    this.provideSchedulersSetProvider = DoubleCheck.provider(AppModule_ProvideSchedulersSetFactory.create());
    // The disposables provider is set only here, so billing, the purchase service and the auth
    // service, which all take it, must come after this line.
    this.disposablesProvider = InstanceFactory.create(disposablesParam);
    // Billing must be assigned before the purchase service two lines down.
    this.provideBillingProvider = DoubleCheck.provider(AppModule_ProvideBillingFactory.create(contextProvider, disposablesProvider));
    this.provideFunnelPurchasesStatusUpdaterProvider = DoubleCheck.provider(AppModule_ProvideFunnelPurchasesStatusUpdaterFactory.create(provideSubscriptionRepositoryProvider));
    // The purchase service needs the subscription repository, disposables, billing and the funnel
    // updater, all of which are assigned above.
    this.providePurchaseServiceProvider = DoubleCheck.provider(AppModule_ProvidePurchaseServiceFactory.create(provideSubscriptionRepositoryProvider, disposablesProvider, provideBillingProvider, provideFunnelPurchasesStatusUpdaterProvider));
    // Has no dependencies, so its position in this sequence has no effect.
    this.provideApplicationSettingsProvider = DoubleCheck.provider(AppModule_ProvideApplicationSettingsFactory.create());
    // String resources appear late but are read only by helper and provide methods after
    // construction, so their position has no effect.
    this.provideStringResourcesProvider = DoubleCheck.provider(ResourcesModule_ProvideStringResourcesFactory.create(contextProvider));
    // The cache repository has no dependencies. It must come before the data repository on the
    // next line and the later providers that take it.
    this.provideCacheRepositoryProvider = DoubleCheck.provider(AppModule_ProvideCacheRepositoryFactory.create());
    // Needs the cache provider from the line above, plus the context and CyteroApi.
    this.provideDataRepositoryProvider = DoubleCheck.provider(AppModule_ProvideDataRepositoryFactory.create(provideCacheRepositoryProvider, contextProvider, provideCyteroApiProvider));
    this.provideRemoteConfigProvider = DoubleCheck.provider(AppModule_ProvideRemoteConfigFactory.create());
    // Session storage is assigned before the session manager, which takes it as its only
    // dependency.
    this.provideSessionStorageProvider = DoubleCheck.provider(AuthModule_ProvideSessionStorageFactory.create(contextProvider));
    this.provideSessionManagerProvider = DoubleCheck.provider(AuthModule_ProvideSessionManagerFactory.create(provideSessionStorageProvider));
    // Assigned before the auth service, which takes it.
    this.provideAnonymousUserIdProvider = DoubleCheck.provider(AuthModule_ProvideAnonymousUserIdProviderFactory.create(contextProvider));
    // Assigned before the auth API service on the line after next.
    this.provideCommonPipelinesProvider = DoubleCheck.provider(NetworkModule_ProvideCommonPipelinesFactory.create(provideSchedulersSetProvider));
    // AuthApi comes from the same memoized Retrofit as CyteroApi, so both use one OkHttp client
    // and its cookie jar.
    this.provideAuthApiProvider = DoubleCheck.provider(ApiModule_ProvideAuthApiFactory.create(provideRetrofitProvider));
    // Needs the common pipelines and AuthApi, both assigned on the two lines above.
    this.provideAuthApiServiceProvider = DoubleCheck.provider(AuthModule_ProvideAuthApiServiceFactory.create(provideCommonPipelinesProvider, provideAuthApiProvider));
    // The device id, microsite and time providers on these three lines must exist before the auth
    // service takes them.
    this.provideDeviceIdProvider = DoubleCheck.provider(PlatformModule_ProvideDeviceIdProviderFactory.create(contextProvider));
    this.provideMicrositeProvider = DoubleCheck.provider(AppModule_ProvideMicrositeProviderFactory.create());
    this.provideTimeProvider = DoubleCheck.provider(PlatformModule_ProvideTimeProviderFactory.create());
    // The auth service takes eight providers, all assigned above, including the purchase service
    // from much earlier. All of them are memoized or a fixed instance, so the auth service sees
    // the same objects as every other user.
    this.provideAuthServiceProvider = DoubleCheck.provider(AuthModule_ProvideAuthServiceFactory.create(provideSessionManagerProvider, providePurchaseServiceProvider, disposablesProvider, provideAnonymousUserIdProvider, provideAuthApiServiceProvider, provideDeviceIdProvider, provideMicrositeProvider, provideTimeProvider));
    // Needs remote config, the auth service and the data repository, all assigned above.
    this.provideApplicationInitializerProvider = DoubleCheck.provider(AppModule_ProvideApplicationInitializerFactory.create(provideRemoteConfigProvider, provideAuthServiceProvider, provideDataRepositoryProvider));
    // The TV interactor is built from the memoized auth service, as is the phone interactor below,
    // so both share one auth service instance.
    this.provideAuthInteractorTvProvider = DoubleCheck.provider(AuthModule_ProvideAuthInteractorTvFactory.create(provideAuthServiceProvider));
    // The providers from here down have their dependencies assigned above, or none at all.
    this.provideOrientationRepositoryProvider = DoubleCheck.provider(AppModule_ProvideOrientationRepositoryFactory.create());
    this.provideAdsManagerProvider = DoubleCheck.provider(AppModule_ProvideAdsManagerFactory.create());
    this.provideSearchRepositoryProvider = DoubleCheck.provider(AppModule_ProvideSearchRepositoryFactory.create(contextProvider));
    // Needs the context, the cache repository and CyteroApi.
    this.provideHistoryProgressRepositoryProvider = DoubleCheck.provider(AppModule_ProvideHistoryProgressRepositoryFactory.create(contextProvider, provideCacheRepositoryProvider, provideCyteroApiProvider));
    // Phone interactor built from the same auth service as the TV one.
    this.provideAuthInteractorPhoneProvider = DoubleCheck.provider(AuthModule_ProvideAuthInteractorPhoneFactory.create(provideAuthServiceProvider));
    // Needs the data and cache repositories.
    this.providePrepareManagerProvider = DoubleCheck.provider(AppModule_ProvidePrepareManagerFactory.create(provideDataRepositoryProvider, provideCacheRepositoryProvider));
    this.providePlaybackRepositoryProvider = DoubleCheck.provider(AppModule_ProvidePlaybackRepositoryFactory.create());
    this.provideClosedCaptionsManagerProvider = DoubleCheck.provider(AppModule_ProvideClosedCaptionsManagerFactory.create());
    // Assigned last but read only later, by the view-model factory helpers, so its position is
    // enough.
    this.provideLockIconServiceProvider = DoubleCheck.provider(AppModule_ProvideLockIconServiceFactory.create(provideCacheRepositoryProvider));
  }

  /**
   * Returns the memoized resources. The first call builds them from the context.
   */
  @Override
  public AppResources provideCyteroResources() {
    return provideAppResourcesProvider.get();
  }

  /**
   * Not memoized here, so every call runs the module factory again. It takes no inputs from this
   * graph.
   */
  @Override
  public ExternalFunnelProvider provideFunnelService() {
    return PayWallDependenciesModule_ProvideFunnelServiceFactory.provideFunnelService(

        );
  }

  /**
   * Each call returns a new pay-wall subscription API built from the shared subscription
   * repository, the shared schedulers and a newly built list mapper.
   */
  @Override
  public ExternalSubscriptionApi provideSubscriptionApi() {
    return PayWallDependenciesModule_ProvideSubscriptionApiFactory.provideSubscriptionApi(provideSubscriptionRepositoryProvider.get(), mapperOfListOfSubscriptionAndListOfSubscriptionDto(), provideSchedulersSetProvider.get());
  }

  /**
   * Like provideFunnelService(), this calls the module factory again on every request and takes no
   * inputs from this graph.
   */
  @Override
  public ExternalUserSessionService provideUserSessionService() {
    return PayWallDependenciesModule_ProvideUserSessionServiceFactory.provideUserSessionService(

        );
  }

  /**
   * Returns the same purchase service that the auth service and the confirm-subscription fragment
   * hold.
   */
  @Override
  public PurchaseService provideIPurchaseService() {
    return providePurchaseServiceProvider.get();
  }

  /**
   * Returns the context given to the factory, as is.
   */
  @Override
  public Context provideContext() {
    return context;
  }

  @Override
  public ApplicationSettings provideApplicationSettings() {
    // Returns the memoized settings, which are built on the first call.
    return provideApplicationSettingsProvider.get();
  }

  @Override
  public StringResources provideStringResources() {
    // Returns the same string resources that the purchase status mapper and the domain filters
    // repository use.
    return provideStringResourcesProvider.get();
  }

  /**
   * Returns the module's microsite string, from the same source that searchApi() uses. It is
   * separate from the MicrositeProvider given to the auth service.
   */
  @Override
  public String provideMicrosite() {
    return SearchDependenciesModule_ProvideMicrositeFactory.provideMicrosite(

        );
  }

  @Override
  public ICacheRepository provideCacheRepository() {
    // Returns the shared cache repository, the same instance that nearly every injected target
    // receives.
    return provideCacheRepositoryProvider.get();
  }

  @Override
  public IDataRepository provideDataRepository() {
    // The first call builds the cache repository, and CyteroApi with its Retrofit and HTTP client,
    // if they do not exist yet.
    return provideDataRepositoryProvider.get();
  }

  @Override
  public SchedulersSet provideSchedulersSet() {
    // Returns the memoized scheduler set.
    return provideSchedulersSetProvider.get();
  }

  /**
   * Not cached: each call builds a new search API service over a new Elastic search API.
   */
  @Override
  public SearchApiService provideSearchApi() {
    return SearchDependenciesModule_ProvideSearchApiServiceFactory.provideSearchApiService(searchApi());
  }

  @Override
  public FiltersRepository provideFiltersRepository() {
    // Each call builds a new domain filters repository over shared string resources and data
    // repository, then wraps it into the core type.
    return SearchDependenciesModule_ProvideFiltersRepositoryFactory.provideFiltersRepository(filtersRepository());
  }

  @Override
  public ScreenAnalytics provideScreenAnalytics() {
    // Not memoized, so each call asks the module factory for a screen analytics object.
    return SearchDependenciesModule_ProvideScreenAnalyticsFactory.provideScreenAnalytics();
  }

  @Override
  public ApplicationInitializer provideApplicationInitializer() {
    // The first call builds the initializer and, if none of them exist yet, also the auth service,
    // purchase service, billing and data repository behind it.
    return provideApplicationInitializerProvider.get();
  }

  @Override
  public AuthInteractorTv provideAuthHelperTv() {
    // Returns the memoized TV auth interactor built on the shared auth service.
    return provideAuthInteractorTvProvider.get();
  }

  /**
   * Each inject overload forwards to a private method that sets the target's fields one by one.
   * The overload is chosen by the static type of the argument, so a MainActivity passed as
   * BaseActivity would receive only the orientation field.
   */
  @Override
  public void inject(MainActivity target) {
    injectMainActivity(target);
  }

  @Override
  public void inject(PortraitActionBarFragment target) {
    injectPortraitActionBarFragment(target);
  }

  @Override
  public void inject(VideosFragment target) {
    // Sets the data and playback repositories on the fragment.
    injectVideosFragment(target);
  }

  @Override
  public void inject(MovieInfoFragment target) {
    injectMovieInfoFragment(target);
  }

  @Override
  public void inject(MovieEpisodesFragment target) {
    injectMovieEpisodesFragment(target);
  }

  @Override
  public void inject(LeftMenuDeserializer target) {
  }

  @Override
  public void inject(EpgPresenter target) {
    injectEpgPresenter(target);
  }

  @Override
  public void inject(DataProvider target) {
    // Sets the data repository, cache repository and ads manager on the data provider.
    injectDataProvider(target);
  }

  @Override
  public void inject(CyteroExoPlayer target) {
    injectCyteroExoPlayer(target);
  }

  @Override
  public void inject(SplashActivity target) {
    injectSplashActivity(target);
  }

  @Override
  public void inject(AppLoader target) {
    injectAppLoader(target);
  }

  @Override
  public void inject(PayWallViewModel target) {
  }

  @Override
  public void inject(ChannelDetailsFragment target) {
    // Gives the fragment its own new ChannelViewModelFactory as well as the shared repositories.
    injectChannelDetailsFragment(target);
  }

  @Override
  public void inject(DirectoryFragment target) {
    injectDirectoryFragment(target);
  }

  @Override
  public void inject(LiveEventInactivePresenter target) {
    injectLiveEventInactivePresenter(target);
  }

  @Override
  public void inject(ChannelRowsFragment target) {
    injectChannelRowsFragment(target);
  }

  @Override
  public void inject(VideoExampleActivity target) {
    injectVideoExampleActivity(target);
  }

  @Override
  public void inject(VideoConsumptionExampleFragment target) {
    injectVideoConsumptionExampleFragment(target);
  }

  @Override
  public void inject(CategoriesLab target) {
    injectCategoriesLab(target);
  }

  /**
   * Takes the TV MainActivity, a different class from the mobile MainActivity above. The private
   * method has a 2 suffix to avoid a clash of names.
   */
  @Override
  public void inject(co.cytero.tvapp.ui.MainActivity target) {
    injectMainActivity2(target);
  }

  @Override
  public void inject(ItemDetailsFragment target) {
    injectItemDetailsFragment(target);
  }

  @Override
  public void inject(UserInfoPresenter target) {
    injectUserInfoPresenter(target);
  }

  @Override
  public void inject(SignUpFragment target) {
    injectSignUpFragment(target);
  }

  @Override
  public void inject(EditEmailPresenter target) {
    injectEditEmailPresenter(target);
  }

  @Override
  public void inject(EditPasswordPresenter target) {
    injectEditPasswordPresenter(target);
  }

  @Override
  public void inject(EditDetailsPresenter target) {
    injectEditDetailsPresenter(target);
  }

  @Override
  public void inject(CyteroChromecastPlayer target) {
    injectCyteroChromecastPlayer(target);
  }

  @Override
  public void inject(PlaybackManager target) {
    injectPlaybackManager(target);
  }

  @Override
  public void inject(MovieDetailsInfoBlockPresenter target) {
    injectMovieDetailsInfoBlockPresenter(target);
  }

  @Override
  public void inject(SettingsFragment target) {
    injectSettingsFragment(target);
  }

  @Override
  public void inject(DiscoverFragment target) {
    // Gives the fragment a new DiscoverViewModelFactory and the shared data repository.
    injectDiscoverFragment(target);
  }

  @Override
  public void inject(DiscoverModel target) {
    injectDiscoverModel(target);
  }

  @Override
  public void inject(CyteroSmartPlayAdapter target) {
    injectCyteroSmartPlayAdapter(target);
  }

  @Override
  public void inject(DataViewModel target) {
    injectDataViewModel(target);
  }

  @Override
  public void inject(BaseViewModel target) {
    injectBaseViewModel(target);
  }

  /**
   * TVPlaybackManager receives exactly the fields that BasePlaybackManager injection sets.
   */
  @Override
  public void inject(TVPlaybackManager target) {
    injectTVPlaybackManager(target);
  }

  @Override
  public void inject(BasePlaybackManager target) {
    injectBasePlaybackManager(target);
  }

  @Override
  public void inject(AddMomentFragment target) {
    injectAddMomentFragment(target);
  }

  @Override
  public void inject(LandscapeBehavior target) {
    injectLandscapeBehavior(target);
  }

  @Override
  public void inject(ChatFragment target) {
  }

  @Override
  public void inject(EmailLoginFragment target) {
    injectEmailLoginFragment(target);
  }

  @Override
  public void inject(ResetPasswordFragment target) {
    injectResetPasswordFragment(target);
  }

  @Override
  public void inject(ShareUrlHelper target) {
    injectShareUrlHelper(target);
  }

  @Override
  public void inject(ManageSubscriptionsFragment target) {
    injectManageSubscriptionsFragment(target);
  }

  @Override
  public void inject(SubscriptionsFragment target) {
    injectSubscriptionsFragment(target);
  }

  @Override
  public void inject(MovieExtrasFragment target) {
    injectMovieExtrasFragment(target);
  }

  @Override
  public void inject(ShareMomentFragment target) {
    injectShareMomentFragment(target);
  }

  @Override
  public void inject(VideoInfoPresenter target) {
    injectVideoInfoPresenter(target);
  }

  @Override
  public void inject(MainRouterMobileImpl target) {
    injectMainRouterMobileImpl(target);
  }

  @Override
  public void inject(BaseActivity target) {
    injectBaseActivity(target);
  }

  @Override
  public void inject(SubscriptionsActivity target) {
    injectSubscriptionsActivity(target);
  }

  @Override
  public void inject(PlaybackControlsViewModel target) {
    injectPlaybackControlsViewModel(target);
  }

  @Override
  public void inject(CyteroApplication target) {
    injectCyteroApplication(target);
  }

  @Override
  public void inject(ConfirmSubscriptionFragment target) {
    injectConfirmSubscriptionFragment(target);
  }

  @Override
  public void inject(WelcomeActivity target) {
    injectWelcomeActivity(target);
  }

  /**
   * Takes the mobile SettingsFragment, which is written out in full because the imported
   * SettingsFragment is the TV one.
   */
  @Override
  public void inject(co.cytero.videoapp.ui.fragment.SettingsFragment target) {
    injectSettingsFragment2(target);
  }

  @Override
  public void inject(EpgStateHandler target) {
  }

  @Override
  public void inject(PlayerSettingsDialog target) {
  }

  @Override
  public void inject(LeftMenuFragment target) {
  }

  @Override
  public void inject(ClosedCaptionsViewModel target) {
    injectClosedCaptionsViewModel(target);
  }

  @Override
  public void inject(ExoPlayerContainer target) {
    injectExoPlayerContainer(target);
  }

  @Override
  public void inject(SubscriptionsViewModel target) {
    injectSubscriptionsViewModel(target);
  }

  @Override
  public void inject(AnalyticsRepository target) {
    injectAnalyticsRepository(target);
  }

  /**
   * Sets the base orientation repository first, then the eight fields of the mobile main activity.
   * Every value comes from a memoized provider, so injecting again gives the same instances.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    BaseActivity_MembersInjector.injectOrientationRepository(instance, provideOrientationRepositoryProvider.get());
    MainActivity_MembersInjector.injectMAdsManager(instance, provideAdsManagerProvider.get());
    MainActivity_MembersInjector.injectSearchRepository(instance, provideSearchRepositoryProvider.get());
    MainActivity_MembersInjector.injectHistoryProgressRepository(instance, provideHistoryProgressRepositoryProvider.get());
    MainActivity_MembersInjector.injectMCacheRepository(instance, provideCacheRepositoryProvider.get());
    MainActivity_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    MainActivity_MembersInjector.injectAuthInteractorPhone(instance, provideAuthInteractorPhoneProvider.get());
    MainActivity_MembersInjector.injectMPrepareManager(instance, providePrepareManagerProvider.get());
    MainActivity_MembersInjector.injectMPlaybackRepository(instance, providePlaybackRepositoryProvider.get());
    return instance;
  }

  /**
   * Only the shared search repository is set, the same instance the mobile MainActivity receives.
   */
  private PortraitActionBarFragment injectPortraitActionBarFragment(PortraitActionBarFragment instance) {
    PortraitActionBarFragment_MembersInjector.injectSearchRepository(instance, provideSearchRepositoryProvider.get());
    return instance;
  }

  private VideosFragment injectVideosFragment(VideosFragment instance) {
    VideosFragment_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    VideosFragment_MembersInjector.injectMPlaybackRepository(instance, providePlaybackRepositoryProvider.get());
    return instance;
  }

  /**
   * Sets the cache, data and history progress repositories, the same three that the TV
   * ItemDetailsFragment receives.
   */
  private MovieInfoFragment injectMovieInfoFragment(MovieInfoFragment instance) {
    MovieInfoFragment_MembersInjector.injectCacheRepository(instance, provideCacheRepositoryProvider.get());
    MovieInfoFragment_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    MovieInfoFragment_MembersInjector.injectHistoryProgressRepository(instance, provideHistoryProgressRepositoryProvider.get());
    return instance;
  }

  private MovieEpisodesFragment injectMovieEpisodesFragment(MovieEpisodesFragment instance) {
    MovieEpisodesFragment_MembersInjector.injectCacheRepository(instance, provideCacheRepositoryProvider.get());
    MovieEpisodesFragment_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    return instance;
  }

  /**
   * Sets the data and playback repositories, the same pair that VideosFragment receives.
   */
  private EpgPresenter injectEpgPresenter(EpgPresenter instance) {
    EpgPresenter_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    EpgPresenter_MembersInjector.injectMPlaybackRepository(instance, providePlaybackRepositoryProvider.get());
    return instance;
  }

  private DataProvider injectDataProvider(DataProvider instance) {
    DataProvider_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    DataProvider_MembersInjector.injectMCacheRepository(instance, provideCacheRepositoryProvider.get());
    DataProvider_MembersInjector.injectMAdsManager(instance, provideAdsManagerProvider.get());
    return instance;
  }

  private CyteroExoPlayer injectCyteroExoPlayer(CyteroExoPlayer instance) {
    CyteroExoPlayer_MembersInjector.injectMClosedCaptionsManager(instance, provideClosedCaptionsManagerProvider.get());
    return instance;
  }

  /**
   * Sets seven fields, starting with the base orientation repository. Asking for the application
   * initializer here also builds the auth service chain if nothing else has built it yet.
   */
  private SplashActivity injectSplashActivity(SplashActivity instance) {
    BaseActivity_MembersInjector.injectOrientationRepository(instance, provideOrientationRepositoryProvider.get());
    SplashActivity_MembersInjector.injectMCacheRepository(instance, provideCacheRepositoryProvider.get());
    SplashActivity_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    SplashActivity_MembersInjector.injectMRemoteConfig(instance, provideRemoteConfigProvider.get());
    SplashActivity_MembersInjector.injectMSubscriptionRepository(instance, provideSubscriptionRepositoryProvider.get());
    SplashActivity_MembersInjector.injectApplicationInitializer(instance, provideApplicationInitializerProvider.get());
    SplashActivity_MembersInjector.injectMHistoryProgressRepository(instance, provideHistoryProgressRepositoryProvider.get());
    return instance;
  }

  /**
   * Only the cache repository is set.
   */
  private AppLoader injectAppLoader(AppLoader instance) {
    AppLoader_MembersInjector.injectCacheRepository(instance, provideCacheRepositoryProvider.get());
    return instance;
  }

  /**
   * Besides the cache and data repositories, the fragment receives a newly built
   * ChannelViewModelFactory, so each injected fragment gets its own factory object.
   */
  private ChannelDetailsFragment injectChannelDetailsFragment(ChannelDetailsFragment instance) {
    ChannelDetailsFragment_MembersInjector.injectMCacheRepository(instance, provideCacheRepositoryProvider.get());
    ChannelDetailsFragment_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    ChannelDetailsFragment_MembersInjector.injectChannelViewModelFactory(instance, channelViewModelFactory());
    return instance;
  }

  private DirectoryFragment injectDirectoryFragment(DirectoryFragment instance) {
    DirectoryFragment_MembersInjector.injectMCacheRepository(instance, provideCacheRepositoryProvider.get());
    DirectoryFragment_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    return instance;
  }

  /**
   * Sets the cache repository and the shared prepare manager.
   */
  private LiveEventInactivePresenter injectLiveEventInactivePresenter(
      LiveEventInactivePresenter instance) {
    LiveEventInactivePresenter_MembersInjector.injectCacheRepository(instance, provideCacheRepositoryProvider.get());
    LiveEventInactivePresenter_MembersInjector.injectPrepareManager(instance, providePrepareManagerProvider.get());
    return instance;
  }

  private ChannelRowsFragment injectChannelRowsFragment(ChannelRowsFragment instance) {
    ChannelRowsFragment_MembersInjector.injectMCacheRepository(instance, provideCacheRepositoryProvider.get());
    ChannelRowsFragment_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    return instance;
  }

  /**
   * Sets the ads manager and cache repository.
   */
  private VideoExampleActivity injectVideoExampleActivity(VideoExampleActivity instance) {
    VideoExampleActivity_MembersInjector.injectAdsManager(instance, provideAdsManagerProvider.get());
    VideoExampleActivity_MembersInjector.injectCacheRepository(instance, provideCacheRepositoryProvider.get());
    return instance;
  }

  /**
   * Sets the ads manager and the cache and data repositories.
   */
  private VideoConsumptionExampleFragment injectVideoConsumptionExampleFragment(
      VideoConsumptionExampleFragment instance) {
    VideoConsumptionExampleFragment_MembersInjector.injectMAdsManager(instance, provideAdsManagerProvider.get());
    VideoConsumptionExampleFragment_MembersInjector.injectMCacheRepository(instance, provideCacheRepositoryProvider.get());
    VideoConsumptionExampleFragment_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    return instance;
  }

  /**
   * Sets the ads manager and the data repository.
   */
  private CategoriesLab injectCategoriesLab(CategoriesLab instance) {
    CategoriesLab_MembersInjector.injectMAdsManager(instance, provideAdsManagerProvider.get());
    CategoriesLab_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    return instance;
  }

  /**
   * For the TV MainActivity, no base orientation field is set, unlike the mobile MainActivity. It
   * receives the remote config, the cache, data and history progress repositories.
   */
  private co.cytero.tvapp.ui.MainActivity injectMainActivity2(co.cytero.tvapp.ui.MainActivity instance) {
    co.cytero.tvapp.ui.MainActivity_MembersInjector.injectMCacheRepository(instance, provideCacheRepositoryProvider.get());
    co.cytero.tvapp.ui.MainActivity_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    co.cytero.tvapp.ui.MainActivity_MembersInjector.injectMHistoryProgressRepository(instance, provideHistoryProgressRepositoryProvider.get());
    co.cytero.tvapp.ui.MainActivity_MembersInjector.injectMRemoteConfig(instance, provideRemoteConfigProvider.get());
    return instance;
  }

  private ItemDetailsFragment injectItemDetailsFragment(ItemDetailsFragment instance) {
    ItemDetailsFragment_MembersInjector.injectMCacheRepository(instance, provideCacheRepositoryProvider.get());
    ItemDetailsFragment_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    ItemDetailsFragment_MembersInjector.injectMHistoryProgressRepository(instance, provideHistoryProgressRepositoryProvider.get());
    return instance;
  }

  /**
   * Only the cache repository is set.
   */
  private UserInfoPresenter injectUserInfoPresenter(UserInfoPresenter instance) {
    UserInfoPresenter_MembersInjector.injectCacheRepository(instance, provideCacheRepositoryProvider.get());
    return instance;
  }

  /**
   * The sign-up and email login fragments receive the same memoized phone auth interactor.
   */
  private SignUpFragment injectSignUpFragment(SignUpFragment instance) {
    SignUpFragment_MembersInjector.injectAuthInteractorPhone(instance, provideAuthInteractorPhoneProvider.get());
    return instance;
  }

  /**
   * The three edit presenters each receive only the data repository.
   */
  private EditEmailPresenter injectEditEmailPresenter(EditEmailPresenter instance) {
    EditEmailPresenter_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    return instance;
  }

  private EditPasswordPresenter injectEditPasswordPresenter(EditPasswordPresenter instance) {
    EditPasswordPresenter_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    return instance;
  }

  private EditDetailsPresenter injectEditDetailsPresenter(EditDetailsPresenter instance) {
    EditDetailsPresenter_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    return instance;
  }

  /**
   * Only the ads manager is set, the same instance the playback managers receive.
   */
  private CyteroChromecastPlayer injectCyteroChromecastPlayer(CyteroChromecastPlayer instance) {
    CyteroChromecastPlayer_MembersInjector.injectMAdsManager(instance, provideAdsManagerProvider.get());
    return instance;
  }

  /**
   * Sets the cache repository, ads manager and playback repository.
   */
  private PlaybackManager injectPlaybackManager(PlaybackManager instance) {
    PlaybackManager_MembersInjector.injectMCacheRepository(instance, provideCacheRepositoryProvider.get());
    PlaybackManager_MembersInjector.injectMAdsManager(instance, provideAdsManagerProvider.get());
    PlaybackManager_MembersInjector.injectMPlaybackRepository(instance, providePlaybackRepositoryProvider.get());
    return instance;
  }

  /**
   * Sets the history progress repository first, then the cache repository.
   */
  private MovieDetailsInfoBlockPresenter injectMovieDetailsInfoBlockPresenter(
      MovieDetailsInfoBlockPresenter instance) {
    MovieDetailsInfoBlockPresenter_MembersInjector.injectMHistoryProgressRepository(instance, provideHistoryProgressRepositoryProvider.get());
    MovieDetailsInfoBlockPresenter_MembersInjector.injectMCacheRepository(instance, provideCacheRepositoryProvider.get());
    return instance;
  }

  /**
   * The TV settings fragment gets remote config, the TV auth interactor and the scheduler set. The
   * mobile settings fragment further down gets only remote config.
   */
  private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
    SettingsFragment_MembersInjector.injectRemoteConfig(instance, provideRemoteConfigProvider.get());
    SettingsFragment_MembersInjector.injectAuthInteractor(instance, provideAuthInteractorTvProvider.get());
    SettingsFragment_MembersInjector.injectSchedulers(instance, provideSchedulersSetProvider.get());
    return instance;
  }

  /**
   * A new DiscoverViewModelFactory is made for each injection, over the shared lock icon service.
   */
  private DiscoverFragment injectDiscoverFragment(DiscoverFragment instance) {
    DiscoverFragment_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    DiscoverFragment_MembersInjector.injectDiscoverViewModelFactory(instance, discoverViewModelFactory());
    return instance;
  }

  /**
   * Only the cache repository is set.
   */
  private DiscoverModel injectDiscoverModel(DiscoverModel instance) {
    DiscoverModel_MembersInjector.injectMCacheRepository(instance, provideCacheRepositoryProvider.get());
    return instance;
  }

  /**
   * Sets the data repository and the shared prepare manager.
   */
  private CyteroSmartPlayAdapter injectCyteroSmartPlayAdapter(CyteroSmartPlayAdapter instance) {
    CyteroSmartPlayAdapter_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    CyteroSmartPlayAdapter_MembersInjector.injectMPrepareManager(instance, providePrepareManagerProvider.get());
    return instance;
  }

  /**
   * Sets the data repository and the prepare manager, the same pair the smart-play adapter
   * receives.
   */
  private DataViewModel injectDataViewModel(DataViewModel instance) {
    DataViewModel_MembersInjector.injectDataRepository(instance, provideDataRepositoryProvider.get());
    DataViewModel_MembersInjector.injectPrepareManager(instance, providePrepareManagerProvider.get());
    return instance;
  }

  /**
   * Sets the cache and data repositories.
   */
  private BaseViewModel injectBaseViewModel(BaseViewModel instance) {
    BaseViewModel_MembersInjector.injectCacheRepository(instance, provideCacheRepositoryProvider.get());
    BaseViewModel_MembersInjector.injectDataRepository(instance, provideDataRepositoryProvider.get());
    return instance;
  }

  /**
   * Same three fields, in the same order, as injectBasePlaybackManager, all set through the base
   * class injector.
   */
  private TVPlaybackManager injectTVPlaybackManager(TVPlaybackManager instance) {
    BasePlaybackManager_MembersInjector.injectMPrepareManager(instance, providePrepareManagerProvider.get());
    BasePlaybackManager_MembersInjector.injectMAdsManager(instance, provideAdsManagerProvider.get());
    BasePlaybackManager_MembersInjector.injectMHistoryRepository(instance, provideHistoryProgressRepositoryProvider.get());
    return instance;
  }

  /**
   * Sets the prepare manager, ads manager and history progress repository.
   */
  private BasePlaybackManager injectBasePlaybackManager(BasePlaybackManager instance) {
    BasePlaybackManager_MembersInjector.injectMPrepareManager(instance, providePrepareManagerProvider.get());
    BasePlaybackManager_MembersInjector.injectMAdsManager(instance, provideAdsManagerProvider.get());
    BasePlaybackManager_MembersInjector.injectMHistoryRepository(instance, provideHistoryProgressRepositoryProvider.get());
    return instance;
  }

  /**
   * Only the data repository is set.
   */
  private AddMomentFragment injectAddMomentFragment(AddMomentFragment instance) {
    AddMomentFragment_MembersInjector.injectDataRepository(instance, provideDataRepositoryProvider.get());
    return instance;
  }

  /**
   * Only the data repository is set.
   */
  private LandscapeBehavior injectLandscapeBehavior(LandscapeBehavior instance) {
    LandscapeBehavior_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    return instance;
  }

  private EmailLoginFragment injectEmailLoginFragment(EmailLoginFragment instance) {
    EmailLoginFragment_MembersInjector.injectAuthInteractorPhone(instance, provideAuthInteractorPhoneProvider.get());
    return instance;
  }

  /**
   * Only the data repository is set.
   */
  private ResetPasswordFragment injectResetPasswordFragment(ResetPasswordFragment instance) {
    ResetPasswordFragment_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    return instance;
  }

  /**
   * Only the data repository is set.
   */
  private ShareUrlHelper injectShareUrlHelper(ShareUrlHelper instance) {
    ShareUrlHelper_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    return instance;
  }

  /**
   * The manage-subscriptions and subscriptions fragments receive the same memoized subscription
   * repository.
   */
  private ManageSubscriptionsFragment injectManageSubscriptionsFragment(
      ManageSubscriptionsFragment instance) {
    ManageSubscriptionsFragment_MembersInjector.injectSubscriptionRepository(instance, provideSubscriptionRepositoryProvider.get());
    return instance;
  }

  private SubscriptionsFragment injectSubscriptionsFragment(SubscriptionsFragment instance) {
    SubscriptionsFragment_MembersInjector.injectSubscriptionRepository(instance, provideSubscriptionRepositoryProvider.get());
    return instance;
  }

  /**
   * Only the data repository is set.
   */
  private MovieExtrasFragment injectMovieExtrasFragment(MovieExtrasFragment instance) {
    MovieExtrasFragment_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    return instance;
  }

  /**
   * Only the data repository is set.
   */
  private ShareMomentFragment injectShareMomentFragment(ShareMomentFragment instance) {
    ShareMomentFragment_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    return instance;
  }

  /**
   * Sets the cache and data repositories.
   */
  private VideoInfoPresenter injectVideoInfoPresenter(VideoInfoPresenter instance) {
    VideoInfoPresenter_MembersInjector.injectMCacheRepository(instance, provideCacheRepositoryProvider.get());
    VideoInfoPresenter_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
    return instance;
  }

  /**
   * Only the cache repository is set.
   */
  private MainRouterMobileImpl injectMainRouterMobileImpl(MainRouterMobileImpl instance) {
    MainRouterMobileImpl_MembersInjector.injectMCacheRepository(instance, provideCacheRepositoryProvider.get());
    return instance;
  }

  /**
   * Sets only the orientation repository. The activity-specific methods above set this same field
   * first, through the same injector, before their own fields.
   */
  private BaseActivity injectBaseActivity(BaseActivity instance) {
    BaseActivity_MembersInjector.injectOrientationRepository(instance, provideOrientationRepositoryProvider.get());
    return instance;
  }

  /**
   * Only the base orientation field is set for this activity.
   */
  private SubscriptionsActivity injectSubscriptionsActivity(SubscriptionsActivity instance) {
    BaseActivity_MembersInjector.injectOrientationRepository(instance, provideOrientationRepositoryProvider.get());
    return instance;
  }

  /**
   * Sets the orientation repository that the activities receive, and the playback repository that
   * the players use.
   */
  private PlaybackControlsViewModel injectPlaybackControlsViewModel(
      PlaybackControlsViewModel instance) {
    PlaybackControlsViewModel_MembersInjector.injectOrientationRepository(instance, provideOrientationRepositoryProvider.get());
    PlaybackControlsViewModel_MembersInjector.injectPlaybackRepository(instance, providePlaybackRepositoryProvider.get());
    return instance;
  }

  /**
   * Only remote config is set. The application receives the same instance as the splash and
   * welcome activities.
   */
  private CyteroApplication injectCyteroApplication(CyteroApplication instance) {
    CyteroApplication_MembersInjector.injectRemoteConfig(instance, provideRemoteConfigProvider.get());
    return instance;
  }

  /**
   * Sets five fields: the shared purchase service, subscription repository, remote config and
   * schedulers, plus a newly built purchase status mapper.
   */
  private ConfirmSubscriptionFragment injectConfirmSubscriptionFragment(
      ConfirmSubscriptionFragment instance) {
    ConfirmSubscriptionFragment_MembersInjector.injectPurchaseService(instance, providePurchaseServiceProvider.get());
    ConfirmSubscriptionFragment_MembersInjector.injectSubscriptionRepository(instance, provideSubscriptionRepositoryProvider.get());
    ConfirmSubscriptionFragment_MembersInjector.injectRemoteConfig(instance, provideRemoteConfigProvider.get());
    ConfirmSubscriptionFragment_MembersInjector.injectSchedulers(instance, provideSchedulersSetProvider.get());
    ConfirmSubscriptionFragment_MembersInjector.injectPurchaseStatusMapper(instance, mapperOfPurchaseStatusAndPresentationPurchaseStatus());
    return instance;
  }

  /**
   * Sets the base orientation field, then remote config.
   */
  private WelcomeActivity injectWelcomeActivity(WelcomeActivity instance) {
    BaseActivity_MembersInjector.injectOrientationRepository(instance, provideOrientationRepositoryProvider.get());
    WelcomeActivity_MembersInjector.injectRemoteConfig(instance, provideRemoteConfigProvider.get());
    return instance;
  }

  /**
   * For the mobile settings fragment, only remote config is set.
   */
  private co.cytero.videoapp.ui.fragment.SettingsFragment injectSettingsFragment2(
      co.cytero.videoapp.ui.fragment.SettingsFragment instance) {
    co.cytero.videoapp.ui.fragment.SettingsFragment_MembersInjector.injectRemoteConfig(instance, provideRemoteConfigProvider.get());
    return instance;
  }

  /**
   * The closed captions manager is memoized. This view model, ExoPlayerContainer and
   * CyteroExoPlayer all share one instance.
   */
  private ClosedCaptionsViewModel injectClosedCaptionsViewModel(ClosedCaptionsViewModel instance) {
    ClosedCaptionsViewModel_MembersInjector.injectClosedCaptionsManager(instance, provideClosedCaptionsManagerProvider.get());
    return instance;
  }

  /**
   * Sets only the closed captions manager field.
   */
  private ExoPlayerContainer injectExoPlayerContainer(ExoPlayerContainer instance) {
    ExoPlayerContainer_MembersInjector.injectClosedCaptionManager(instance, provideClosedCaptionsManagerProvider.get());
    return instance;
  }

  /**
   * Only the cache repository is set.
   */
  private SubscriptionsViewModel injectSubscriptionsViewModel(SubscriptionsViewModel instance) {
    SubscriptionsViewModel_MembersInjector.injectCacheRepository(instance, provideCacheRepositoryProvider.get());
    return instance;
  }

  /**
   * The analytics repository uses the same CyteroApi instance, and so the same Retrofit and HTTP
   * client, as the data and subscription repositories.
   */
  private AnalyticsRepository injectAnalyticsRepository(AnalyticsRepository instance) {
    AnalyticsRepository_MembersInjector.injectMCyteroApi(instance, provideCyteroApiProvider.get());
    return instance;
  }

  /**
   * The only way to construct a component. factory() returns a new instance of it on each call.
   */
  private static final class Factory implements AppComponent.Factory {
    @Override
    public AppComponent create(final Context contextParam,
        final GlobalDisposable disposablesParam) {
      // Preconditions.checkNotNull throws NullPointerException on a null argument, so a bad call
      // fails here rather than on the first get() of the context or disposables providers.
      Preconditions.checkNotNull(contextParam);
      Preconditions.checkNotNull(disposablesParam);
      // Builds the component, which only links providers, so this returns without creating any
      // graph objects.
      return new DaggerAppComponent(contextParam, disposablesParam);
    }
  }
}
