/*
 * Supplies the TimeProvider from PlatformModule with no inputs. create() returns the single
 * holder-held factory, and get() delegates to the static method each time.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.platform.TimeProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PlatformModule_ProvideTimeProviderFactory implements Factory<TimeProvider> {
  @Override
  public TimeProvider get() {
    return provideTimeProvider();
  }

  public static PlatformModule_ProvideTimeProviderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TimeProvider provideTimeProvider() {
    return Preconditions.checkNotNullFromProvides(PlatformModule.provideTimeProvider());
  }

  /**
   * Created once, on first access, by JVM class initialization, so every create() call shares it.
   */
  private static final class InstanceHolder {
    private static final PlatformModule_ProvideTimeProviderFactory INSTANCE = new PlatformModule_ProvideTimeProviderFactory();
  }
}
