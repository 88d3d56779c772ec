/*
 * Wires authentication. SessionStorage and SessionManager both wrap the Session singleton, and the
 * manager is built on top of the storage. AuthService combines that manager with the purchase
 * service, the auth API service and the ID, microsite and time providers. The phone and TV
 * interactors both wrap the same singleton AuthService, so they share one auth state.
 */
package co.cytero.di.modules.app

import android.content.Context

import co.cytero.core.analytics.AuthAnalytics
import co.cytero.core.data.MicrositeProvider
import co.cytero.core.data.auth.AnonymousUserIdProvider
import co.cytero.core.data.auth.AuthService
import co.cytero.core.data.auth.SessionManager
import co.cytero.core.data.auth.SessionStorage
import co.cytero.core.data.network.CommonPipelines
import co.cytero.core.data.network.api.AuthApi
import co.cytero.core.data.network.service.AuthApiService
import co.cytero.core.data.platform.DeviceIdProvider
import co.cytero.core.data.platform.TimeProvider
import co.cytero.extenstions.rx2.GlobalDisposable
import co.cytero.tvapp.domain.auth.AuthInteractorTv
import co.cytero.videoapp.data.Session
import co.cytero.videoapp.domain.auth.AuthInteractorPhone
import co.cytero.videoapp.services.purchase.PurchaseService

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import kotlin.jvm.JvmStatic

@Module
object AuthModule {

    @Provides
    @JvmStatic
    @Singleton
    fun provideAnonymousUserIdProvider(
        context: Context,
    ): AnonymousUserIdProvider =
        AnonymousUserIdProvider.Impl(context)

    /**
     * The Impl constructor takes its arguments in a different order than this method's parameters,
     * and its AuthAnalytics is created inline here rather than injected.
     */
    @Provides
    @JvmStatic
    @Singleton
    fun provideAuthService(
        sessionManager: SessionManager,
        purchaseService: PurchaseService,
        disposable: GlobalDisposable,
        anonymousUserIdProvider: AnonymousUserIdProvider,
        apiService: AuthApiService,
        deviceIdProvider: DeviceIdProvider,
        micrositeProvider: MicrositeProvider,
        timeProvider: TimeProvider,
    ): AuthService = AuthService.Impl(
        sessionManager,
        purchaseService,
        disposable,
        apiService,
        AuthAnalytics.Impl(),
        anonymousUserIdProvider,
        micrositeProvider,
        deviceIdProvider,
        timeProvider,
    )

    /**
     * Uses Session.getInstance(), the same object SessionManager receives, so storage and manager
     * act on one session.
     */
    @Provides
    @JvmStatic
    @Singleton
    fun provideSessionStorage(
        context: Context,
    ): SessionStorage = SessionStorage.Impl(Session.getInstance(), context)

    /**
     * Builds on the singleton storage above, so session changes and their persistence go through
     * the same pair of objects.
     */
    @Provides
    @JvmStatic
    @Singleton
    fun provideSessionManager(
        sessionStorage: SessionStorage,
    ): SessionManager = SessionManager.Impl(Session.getInstance(), sessionStorage)

    @Provides
    @JvmStatic
    @Singleton
    fun provideAuthInteractorPhone(
        authService: AuthService,
    ): AuthInteractorPhone = AuthInteractorPhone.Impl(authService)

    @Provides
    @JvmStatic
    @Singleton
    fun provideAuthInteractorTv(
        authService: AuthService,
    ): AuthInteractorTv = AuthInteractorTv.Impl(authService)

    /**
     * The parameters are listed as pipelines then API, but the constructor takes the API first.
     */
    @Provides
    @JvmStatic
    @Singleton
    fun provideAuthApiService(
        commonPipelines: CommonPipelines,
        authApi: AuthApi
    ): AuthApiService = AuthApiService.Impl(authApi, commonPipelines)

}
