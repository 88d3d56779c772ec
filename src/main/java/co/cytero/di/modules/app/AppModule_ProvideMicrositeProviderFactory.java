/*
 * Supplies the microsite provider from AppModule with no inputs. create() hands back one shared
 * factory object, and each get() delegates to the static method below.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.MicrositeProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideMicrositeProviderFactory implements Factory<MicrositeProvider> {
  @Override
  public MicrositeProvider get() {
    return provideMicrositeProvider();
  }

  public static AppModule_ProvideMicrositeProviderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Fails with NullPointerException if the module method yields null.
   */
  public static MicrositeProvider provideMicrositeProvider() {
    return Preconditions.checkNotNullFromProvides(AppModule.provideMicrositeProvider());
  }

  private static final class InstanceHolder {
    private static final AppModule_ProvideMicrositeProviderFactory INSTANCE = new AppModule_ProvideMicrositeProviderFactory();
  }
}
