/*
 * Supplies the remote config object from AppModule with no inputs. The factory is one shared
 * instance, and get() forwards to the static method each time.
 */
package co.cytero.di.modules.app;

import co.cytero.videoapp.remote.config.IRemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideRemoteConfigFactory implements Factory<IRemoteConfig> {
  @Override
  public IRemoteConfig get() {
    return provideRemoteConfig();
  }

  public static AppModule_ProvideRemoteConfigFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Rejects a null module result with NullPointerException.
   */
  public static IRemoteConfig provideRemoteConfig() {
    return Preconditions.checkNotNullFromProvides(AppModule.provideRemoteConfig());
  }

  private static final class InstanceHolder {
    private static final AppModule_ProvideRemoteConfigFactory INSTANCE = new AppModule_ProvideRemoteConfigFactory();
  }
}
