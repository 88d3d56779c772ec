package co.cytero.di.modules.app;

import co.cytero.core.data.MicrositeProvider;
import co.cytero.core.data.auth.AnonymousUserIdProvider;
import co.cytero.core.data.auth.AuthService;
import co.cytero.core.data.auth.SessionManager;
import co.cytero.core.data.network.service.AuthApiService;
import co.cytero.core.data.platform.DeviceIdProvider;
import co.cytero.core.data.platform.TimeProvider;
import co.cytero.extenstions.rx2.GlobalDisposable;
import co.cytero.videoapp.services.purchase.PurchaseService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the AuthService for injection from eight dependencies. These are the session manager,
 * purchase service, disposables, anonymous user id provider, auth API service, device id provider,
 * microsite provider and time provider, passed to AuthModule.provideAuthService. Because a
 * PurchaseService is one of them, resolving this factory also triggers everything the purchase
 * service provider needs. The ApplicationInitializer factory in this package in turn asks for an
 * AuthService.
 */
public final class AuthModule_ProvideAuthServiceFactory implements Factory<AuthService> {
  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<PurchaseService> purchaseServiceProvider;

  private final Provider<GlobalDisposable> disposableProvider;

  private final Provider<AnonymousUserIdProvider> anonymousUserIdProvider;

  private final Provider<AuthApiService> apiServiceProvider;

  private final Provider<DeviceIdProvider> deviceIdProvider;

  private final Provider<MicrositeProvider> micrositeProvider;

  private final Provider<TimeProvider> timeProvider;

  /**
   * The eight providers are all of different types, so a mixed-up argument order fails to compile
   * instead of wiring the wrong dependency.
   */
  public AuthModule_ProvideAuthServiceFactory(Provider<SessionManager> sessionManagerProvider,
      Provider<PurchaseService> purchaseServiceProvider,
      Provider<GlobalDisposable> disposableProvider,
      Provider<AnonymousUserIdProvider> anonymousUserIdProvider,
      Provider<AuthApiService> apiServiceProvider, Provider<DeviceIdProvider> deviceIdProvider,
      Provider<MicrositeProvider> micrositeProvider, Provider<TimeProvider> timeProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
    this.purchaseServiceProvider = purchaseServiceProvider;
    this.disposableProvider = disposableProvider;
    this.anonymousUserIdProvider = anonymousUserIdProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.deviceIdProvider = deviceIdProvider;
    this.micrositeProvider = micrositeProvider;
    this.timeProvider = timeProvider;
  }

  /**
   * The arguments are evaluated left to right, so the session manager is resolved first and the
   * time provider last. Each call repeats every resolution and the module call, and this factory
   * keeps no instance.
   */
  @Override
  public AuthService get() {
    return provideAuthService(sessionManagerProvider.get(), purchaseServiceProvider.get(), disposableProvider.get(), anonymousUserIdProvider.get(), apiServiceProvider.get(), deviceIdProvider.get(), micrositeProvider.get(), timeProvider.get());
  }

  /**
   * Takes the same eight providers in the same order as the constructor, with no checks of its
   * own.
   */
  public static AuthModule_ProvideAuthServiceFactory create(
      Provider<SessionManager> sessionManagerProvider,
      Provider<PurchaseService> purchaseServiceProvider,
      Provider<GlobalDisposable> disposableProvider,
      Provider<AnonymousUserIdProvider> anonymousUserIdProvider,
      Provider<AuthApiService> apiServiceProvider, Provider<DeviceIdProvider> deviceIdProvider,
      Provider<MicrositeProvider> micrositeProvider, Provider<TimeProvider> timeProvider) {
    return new AuthModule_ProvideAuthServiceFactory(sessionManagerProvider, purchaseServiceProvider, disposableProvider, anonymousUserIdProvider, apiServiceProvider, deviceIdProvider, micrositeProvider, timeProvider);
  }

  /**
   * The module result passes through checkNotNullFromProvides, so a null AuthService throws here
   * instead of being injected.
   */
  public static AuthService provideAuthService(SessionManager sessionManager,
      PurchaseService purchaseService, GlobalDisposable disposable,
      AnonymousUserIdProvider anonymousUserIdProvider, AuthApiService apiService,
      DeviceIdProvider deviceIdProvider, MicrositeProvider micrositeProvider,
      TimeProvider timeProvider) {
    return Preconditions.checkNotNullFromProvides(AuthModule.provideAuthService(sessionManager, purchaseService, disposable, anonymousUserIdProvider, apiService, deviceIdProvider, micrositeProvider, timeProvider));
  }
}
