/*
 * Supplies the ads manager by calling AppModule.provideAdsManager and rejecting a null result. The
 * factory takes no inputs, so one shared instance of it serves every caller.
 */
package co.cytero.di.modules.app;

import co.cytero.videoapp.ads.IAdsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAdsManagerFactory implements Factory<IAdsManager> {
  @Override
  public IAdsManager get() {
    return provideAdsManager();
  }

  public static AppModule_ProvideAdsManagerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IAdsManager provideAdsManager() {
    return Preconditions.checkNotNullFromProvides(AppModule.provideAdsManager());
  }

  /**
   * The JVM initializes this holder on first access to INSTANCE, so the factory object is built
   * lazily and only once.
   */
  private static final class InstanceHolder {
    private static final AppModule_ProvideAdsManagerFactory INSTANCE = new AppModule_ProvideAdsManagerFactory();
  }
}
