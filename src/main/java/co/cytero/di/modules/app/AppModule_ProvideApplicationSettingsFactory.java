/*
 * Hands out the application settings object from AppModule.provideApplicationSettings. The factory
 * has no inputs, so create() returns one shared factory instead of allocating a new one.
 */
package co.cytero.di.modules.app;

import co.cytero.videoapp.util.ApplicationSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideApplicationSettingsFactory implements Factory<ApplicationSettings> {
  @Override
  public ApplicationSettings get() {
    return provideApplicationSettings();
  }

  public static AppModule_ProvideApplicationSettingsFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Throws NullPointerException if the module method returns null, so a caller never receives null
   * from here.
   */
  public static ApplicationSettings provideApplicationSettings() {
    return Preconditions.checkNotNullFromProvides(AppModule.provideApplicationSettings());
  }

  private static final class InstanceHolder {
    private static final AppModule_ProvideApplicationSettingsFactory INSTANCE = new AppModule_ProvideApplicationSettingsFactory();
  }
}
