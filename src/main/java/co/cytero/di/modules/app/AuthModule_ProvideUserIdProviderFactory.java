/*
 * Builds a UserIdProvider for dependency injection by handing four dependencies, held behind
 * javax.inject Providers, to AuthModule.provideUserIdProvider. The constructor and create() only
 * store the providers, so nothing is resolved until get() runs. get() pulls the session manager,
 * ads privacy service, application settings and schedulers in that order and passes them to the
 * static proxy, which rejects a null result from the module method.
 */
package co.cytero.di.modules.app;

import co.cytero.common.schedulers.SchedulersSet;
import co.cytero.core.data.auth.SessionManager;
import co.cytero.videoapp.util.ApplicationSettings;

import com.powr.common.ads.AdsPrivacyService;
import com.powr.common.ads.UserIdProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds no built instance, so every get() call reaches the module method again; any reuse of the
 * result has to come from outside this class.
 */
public final class AuthModule_ProvideUserIdProviderFactory implements Factory<UserIdProvider> {
  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<AdsPrivacyService> adsPrivacyServiceProvider;

  private final Provider<ApplicationSettings> applicationSettingsProvider;

  private final Provider<SchedulersSet> schedulersProvider;

  public AuthModule_ProvideUserIdProviderFactory(
      Provider<SessionManager> sessionManagerProvider,
      Provider<AdsPrivacyService> adsPrivacyServiceProvider,
      Provider<ApplicationSettings> applicationSettingsProvider,
      Provider<SchedulersSet> schedulersProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
    this.adsPrivacyServiceProvider = adsPrivacyServiceProvider;
    this.applicationSettingsProvider = applicationSettingsProvider;
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public UserIdProvider get() {
    // Java evaluates arguments left to right, so the four providers are asked in parameter order,
    // and a provider that throws stops the call before the module method runs.
    return provideUserIdProvider(sessionManagerProvider.get(), adsPrivacyServiceProvider.get(), applicationSettingsProvider.get(), schedulersProvider.get());
  }

  public static AuthModule_ProvideUserIdProviderFactory create(
      Provider<SessionManager> sessionManagerProvider,
      Provider<AdsPrivacyService> adsPrivacyServiceProvider,
      Provider<ApplicationSettings> applicationSettingsProvider,
      Provider<SchedulersSet> schedulersProvider) {
    return new AuthModule_ProvideUserIdProviderFactory(sessionManagerProvider, adsPrivacyServiceProvider, applicationSettingsProvider, schedulersProvider);
  }

  /** Proxies {@link AuthModule#provideUserIdProvider(SessionManager, AdsPrivacyService, ApplicationSettings, SchedulersSet)}. */
  public static UserIdProvider provideUserIdProvider(SessionManager sessionManager, AdsPrivacyService adsPrivacyService, ApplicationSettings applicationSettings, SchedulersSet schedulers) {
    // Preconditions.checkNotNullFromProvides throws a NullPointerException if the module method
    // returns null, so callers of get() never receive null.
    return Preconditions.checkNotNullFromProvides(AuthModule.provideUserIdProvider(sessionManager, adsPrivacyService, applicationSettings, schedulers));
  }
}
