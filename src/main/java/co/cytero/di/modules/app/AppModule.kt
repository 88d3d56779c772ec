/*
 * Builds the application-wide objects the Dagger graph hands out: threading, settings, caching,
 * content data, subscriptions, purchases, billing, remote config and the lock icon service. Most
 * providers are singleton-scoped. One ICacheRepository is therefore shared by history progress,
 * data loading, preparation and lock icons, and one ISubscriptionRepository feeds both the
 * purchase service and its funnel status updater. Several providers read process-wide singletons
 * such as Session, AppSettings, DataProvider and CyteroApplication directly, so those must be
 * usable before the first injection that reaches them. The status mapper and the two view model
 * factories have no scope and are rebuilt for each injection.
 */
package co.cytero.di.modules.app

import android.content.Context

import co.cytero.common.cache.CacheRepository
import co.cytero.common.cache.ICacheRepository
import co.cytero.common.data.DataRepository
import co.cytero.common.data.IDataRepository
import co.cytero.common.data.LoadingItemsState
import co.cytero.common.data.PrepareManager
import co.cytero.common.data.subscription.ISubscriptionRepository
import co.cytero.common.data.subscription.SubscriptionRepository
import co.cytero.common.funnel.lock.EmptyLockIconService
import co.cytero.common.funnel.lock.ILockIconService
import co.cytero.common.funnel.lock.LockIconService
import co.cytero.common.patterns.Mapper
import co.cytero.common.platform.StringResources
import co.cytero.common.presentation.models.PresentationPurchaseStatus
import co.cytero.common.presentation.viewmodel.mappers.PurchaseStatusMapper
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.common.schedulers.impl.DefaultSchedulersSet
import co.cytero.core.api.model.util.DeviceUtils
import co.cytero.core.billing.Billing
import co.cytero.core.billing.GoogleBilling
import co.cytero.core.data.ApplicationInitializer
import co.cytero.core.data.MicrositeProvider
import co.cytero.core.data.auth.AuthService
import co.cytero.core.util.AppUtil
import co.cytero.di.modules.app.networking.api.ApiModule
import co.cytero.di.modules.app.platform.ResourcesModule
import co.cytero.extenstions.rx2.GlobalDisposable
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.ads.AdsManager
import co.cytero.videoapp.ads.IAdsManager
import co.cytero.videoapp.api.CyteroApi
import co.cytero.videoapp.data.DataProvider
import co.cytero.videoapp.data.Session
import co.cytero.videoapp.playback.closedcaptions.ClosedCaptionsManager
import co.cytero.videoapp.remote.config.IRemoteConfig
import co.cytero.videoapp.remote.config.RemoteConfig
import co.cytero.videoapp.repositories.BaseDPLog
import co.cytero.videoapp.repositories.IOrientationRepository
import co.cytero.videoapp.repositories.IPlaybackRepository
import co.cytero.videoapp.repositories.OrientationRepository
import co.cytero.videoapp.repositories.PlaybackRepository
import co.cytero.videoapp.repositories.progress.HistoryProgressRepository
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository
import co.cytero.videoapp.services.purchase.PurchaseService
import co.cytero.videoapp.services.purchase.PurchaseService.PurchaseStatus
import co.cytero.videoapp.services.purchase.PurchaseServiceImpl
import co.cytero.videoapp.services.purchase.PurchaseServiceImpl.FunnelPurchasesStatusUpdater
import co.cytero.videoapp.ui.fragment.channeldetails.ChannelViewModelFactory
import co.cytero.videoapp.ui.fragment.discover.DiscoverViewModelFactory
import co.cytero.videoapp.ui.viewmodel.search.ISearchRepository
import co.cytero.videoapp.ui.viewmodel.search.SearchRepository
import co.cytero.videoapp.util.AppSettings
import co.cytero.videoapp.util.ApplicationSettings
import co.cytero.videoapp.util.impl.DefaultApplicationSettings

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.powr.common.ads.AdsPrivacyServiceImpl

import dagger.Module
import dagger.Provides

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.UUID
import java.util.concurrent.TimeUnit

import javax.inject.Singleton

import kotlin.jvm.JvmStatic

/**
 * Bindings from ResourcesModule and ApiModule, such as StringResources and CyteroApi, become
 * available to the providers below.
 */
@Module(includes = [(ResourcesModule::class), (ApiModule::class)])
object AppModule {

    /**
     * The constructor takes the schedulers by position, so keeping main thread, io and computation
     * in this order decides which one each role gets.
     */
    @Provides
    @JvmStatic
    @Singleton
    fun provideSchedulersSet(): SchedulersSet = DefaultSchedulersSet(
        AndroidSchedulers.mainThread(), Schedulers.io(), Schedulers.computation()
    )

    @Provides
    @JvmStatic
    @Singleton
    fun provideApplicationSettings(): ApplicationSettings = DefaultApplicationSettings()

    @Provides
    @JvmStatic
    @Singleton
    fun provideSearchRepository(context: Context): ISearchRepository = SearchRepository(context)


    /**
     * Receives the same singleton cache and API as the data repository, so progress and content
     * data read one shared cache.
     */
    @Provides
    @JvmStatic
    @Singleton
    fun provideHistoryProgressRepository(
        context: Context,
        cacheRepository: ICacheRepository,
        cyteroApi: CyteroApi
    ): IHistoryProgressRepository =
        HistoryProgressRepository(
            context,
            cacheRepository,
            cyteroApi
        )

    @Provides
    @JvmStatic
    @Singleton
    fun provideCacheRepository(): ICacheRepository = CacheRepository()

    @Provides
    @JvmStatic
    @Singleton
    fun provideDataRepository(
        cacheRepository: ICacheRepository,
        context: Context,
        cyteroApi: CyteroApi
    ): IDataRepository {
        // A single log instance is given both to DataRepository and to its LoadingItemsState, so
        // both write to the same log.
        val dpLog = BaseDPLog()
        // The Int hash is widened to Long with sign extension, so a given package name always
        // yields the same value, e.g. a hash of -1 becomes -1L.
        val applicationPackageHash = AppUtil.getPackageName(context).hashCode().toLong()
        // Microsite and session are passed as lambdas, so DataRepository reads them when it calls
        // them rather than once at injection. The ads privacy ID repeats the package hash in both
        // halves of the UUID, giving a fixed ID per package; a hash of -1 gives
        // ffffffff-ffff-ffff-ffff-ffffffffffff.
        return DataRepository(
            cacheRepository,
            { AppSettings.getMicrosite() },
            cyteroApi,
            { Session.getInstance() },
            dpLog,
            LoadingItemsState(dpLog),
            AdsPrivacyServiceImpl(UUID(applicationPackageHash, applicationPackageHash).toString()),
            TimeUnit.SECONDS
        )
    }


    @Provides
    @JvmStatic
    @Singleton
    fun provideSubscriptionRepository(cyteroApi: CyteroApi): ISubscriptionRepository =
        SubscriptionRepository(cyteroApi)

    /**
     * The parameter order differs from the constructor order: billing comes before disposables, so
     * swapping them here would need matching constructor types.
     */
    @Provides
    @JvmStatic
    @Singleton
    fun providePurchaseService(
        subscriptionRepository: ISubscriptionRepository,
        disposables: GlobalDisposable,
        billing: Billing,
        updater: FunnelPurchasesStatusUpdater,
    ): PurchaseService =
        PurchaseServiceImpl(subscriptionRepository, billing, disposables, updater)

    /**
     * Shares the subscription repository singleton with the purchase service, so both see the same
     * subscription data source.
     */
    @Provides
    @JvmStatic
    @Singleton
    fun provideFunnelPurchasesStatusUpdater(
        subscriptionRepository: ISubscriptionRepository
    ): FunnelPurchasesStatusUpdater =
        FunnelPurchasesStatusUpdater.Impl(subscriptionRepository)

    /**
     * Has no scope, so each injection point gets its own mapper built around the shared
     * StringResources.
     */
    @Provides
    @JvmStatic
    fun providePurchaseStatusMapper(
        stringResources: StringResources
    ): Mapper<PurchaseStatus, PresentationPurchaseStatus> =
        PurchaseStatusMapper(stringResources)


    /**
     * GoogleBilling is handed the same GlobalDisposable as the purchase service, so their
     * subscriptions live under one shared disposable.
     */
    @Provides
    @JvmStatic
    @Singleton
    fun provideBilling(context: Context, disposables: GlobalDisposable): Billing {
        return GoogleBilling(context, disposables)
    }

    @Provides
    @JvmStatic
    @Singleton
    fun provideClosedCaptionsManager(): ClosedCaptionsManager = ClosedCaptionsManager()

    @Provides
    @JvmStatic
    @Singleton
    fun provideAdsManager(): IAdsManager = AdsManager()

    /**
     * Gets the same data and cache singletons as the rest of the graph, so data it prepares is
     * visible through those shared instances.
     */
    @Provides
    @JvmStatic
    @Singleton
    fun providePrepareManager(
        dataRepository: IDataRepository,
        cacheRepository: ICacheRepository
    ): PrepareManager = PrepareManager(dataRepository, cacheRepository)

    @Provides
    @JvmStatic
    @Singleton
    fun provideOrientationRepository(): IOrientationRepository = OrientationRepository()

    @Provides
    @JvmStatic
    @Singleton
    fun providePlaybackRepository(): IPlaybackRepository = PlaybackRepository()

    /**
     * This reads resources through CyteroApplication.getInstance() instead of an injected Context,
     * so the application instance must exist before the first injection.
     */
    @Provides
    @JvmStatic
    @Singleton
    fun provideRemoteConfig(): IRemoteConfig {
        // getInstance returns Firebase's default remote config instance, which RemoteConfig wraps.
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // The fetch interval, microsite string and TV check are read once, because the singleton
        // scope keeps this first result for the whole graph.
        return RemoteConfig(
            firebaseRemoteConfig,
            AppSettings.firebaseMinimumFetchIntervalInSeconds(),
            CyteroApplication.getInstance().resources.getString(R.string.microsite),
            DeviceUtils.isTV(),
            BaseDPLog()
        )
    }

    /**
     * Combines remote config, the AuthService from AuthModule and the shared data repository into
     * one initializer.
     */
    @Provides
    @JvmStatic
    @Singleton
    fun provideApplicationInitializer(
        remoteConfig: IRemoteConfig,
        authService: AuthService,
        dataRepository: IDataRepository
    ): ApplicationInitializer = ApplicationInitializer.Impl(remoteConfig, authService, dataRepository)

    @Provides
    @JvmStatic
    @Singleton
    fun provideLockIconService(cacheRepository: ICacheRepository): ILockIconService {
        // Chooses the implementation at the first injection only. Because of the singleton scope,
        // a funnel that appears on the consumer later still leaves the empty service in place.
        return if (DataProvider.getInstance().consumer.funnel != null)
            LockIconService(Session.getInstance(), cacheRepository)
        else EmptyLockIconService()
    }

    /**
     * The factory is unscoped, but each instance receives the single lock icon service chosen
     * above.
     */
    @Provides
    @JvmStatic
    fun provideDiscoverViewModelFactory(
        iconLockService: ILockIconService
    ): DiscoverViewModelFactory = DiscoverViewModelFactory(iconLockService)

    @Provides
    @JvmStatic
    fun provideChannelViewModelFactory(
        iconLockService: ILockIconService
    ): ChannelViewModelFactory = ChannelViewModelFactory(iconLockService)

    /**
     * Singleton, so AuthService and other consumers share one microsite provider.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun provideMicrositeProvider(): MicrositeProvider = MicrositeProvider.Impl()
}
