/*
 * Supplies the orientation repository from AppModule, taking no inputs. The factory itself is a
 * single lazily made object shared by every caller of create().
 */
package co.cytero.di.modules.app;

import co.cytero.videoapp.repositories.IOrientationRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideOrientationRepositoryFactory implements Factory<IOrientationRepository> {
  @Override
  public IOrientationRepository get() {
    return provideOrientationRepository();
  }

  public static AppModule_ProvideOrientationRepositoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IOrientationRepository provideOrientationRepository() {
    return Preconditions.checkNotNullFromProvides(AppModule.provideOrientationRepository());
  }

  /**
   * JVM class initialization runs once, on first reference to INSTANCE, so no locking is needed to
   * keep a single instance.
   */
  private static final class InstanceHolder {
    private static final AppModule_ProvideOrientationRepositoryFactory INSTANCE = new AppModule_ProvideOrientationRepositoryFactory();
  }
}
