/*
 * Supplies an ApplicationInitializer for dependency injection. It resolves the remote config, the
 * auth service and the data repository from their providers and hands them to
 * AppModule.provideApplicationInitializer. The providers are only stored at construction, so
 * nothing is built until get() is called.
 */
package co.cytero.di.modules.app;

import co.cytero.common.data.IDataRepository;
import co.cytero.core.data.ApplicationInitializer;
import co.cytero.core.data.auth.AuthService;
import co.cytero.videoapp.remote.config.IRemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideApplicationInitializerFactory implements Factory<ApplicationInitializer> {
  private final Provider<IRemoteConfig> remoteConfigProvider;

  private final Provider<AuthService> authServiceProvider;

  private final Provider<IDataRepository> dataRepositoryProvider;

  public AppModule_ProvideApplicationInitializerFactory(
      Provider<IRemoteConfig> remoteConfigProvider, Provider<AuthService> authServiceProvider,
      Provider<IDataRepository> dataRepositoryProvider) {
    this.remoteConfigProvider = remoteConfigProvider;
    this.authServiceProvider = authServiceProvider;
    this.dataRepositoryProvider = dataRepositoryProvider;
  }

  /**
   * Every call fetches all three dependencies again, left to right, and runs the module method
   * again. Nothing is cached here, so whether instances are shared depends on the providers passed
   * in.
   */
  @Override
  public ApplicationInitializer get() {
    return provideApplicationInitializer(remoteConfigProvider.get(), authServiceProvider.get(), dataRepositoryProvider.get());
  }

  public static AppModule_ProvideApplicationInitializerFactory create(
      Provider<IRemoteConfig> remoteConfigProvider, Provider<AuthService> authServiceProvider,
      Provider<IDataRepository> dataRepositoryProvider) {
    return new AppModule_ProvideApplicationInitializerFactory(remoteConfigProvider, authServiceProvider, dataRepositoryProvider);
  }

  /**
   * Lets a caller that already holds the dependencies skip the providers. checkNotNullFromProvides
   * throws instead of passing on a null from the module method.
   */
  public static ApplicationInitializer provideApplicationInitializer(IRemoteConfig remoteConfig,
      AuthService authService, IDataRepository dataRepository) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideApplicationInitializer(remoteConfig, authService, dataRepository));
  }
}
