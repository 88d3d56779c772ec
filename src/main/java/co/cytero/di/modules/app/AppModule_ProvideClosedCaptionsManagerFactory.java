/*
 * Supplies the closed captions manager from AppModule with no inputs. The one factory object lives
 * in InstanceHolder, and each get() calls the module method again.
 */
package co.cytero.di.modules.app;

import co.cytero.videoapp.playback.closedcaptions.ClosedCaptionsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideClosedCaptionsManagerFactory implements Factory<ClosedCaptionsManager> {
  @Override
  public ClosedCaptionsManager get() {
    return provideClosedCaptionsManager();
  }

  public static AppModule_ProvideClosedCaptionsManagerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ClosedCaptionsManager provideClosedCaptionsManager() {
    return Preconditions.checkNotNullFromProvides(AppModule.provideClosedCaptionsManager());
  }

  /**
   * Lazily created on first use of INSTANCE by JVM class initialization, which gives create() a
   * single shared factory.
   */
  private static final class InstanceHolder {
    private static final AppModule_ProvideClosedCaptionsManagerFactory INSTANCE = new AppModule_ProvideClosedCaptionsManagerFactory();
  }
}
