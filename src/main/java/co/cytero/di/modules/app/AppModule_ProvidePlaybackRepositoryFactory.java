/*
 * Supplies the playback repository from AppModule with no inputs. create() always returns the same
 * holder-backed factory, while get() calls the module method on each call.
 */
package co.cytero.di.modules.app;

import co.cytero.videoapp.repositories.IPlaybackRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidePlaybackRepositoryFactory implements Factory<IPlaybackRepository> {
  @Override
  public IPlaybackRepository get() {
    return providePlaybackRepository();
  }

  public static AppModule_ProvidePlaybackRepositoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * A null from AppModule becomes a NullPointerException, so callers can treat the result as
   * non-null.
   */
  public static IPlaybackRepository providePlaybackRepository() {
    return Preconditions.checkNotNullFromProvides(AppModule.providePlaybackRepository());
  }

  private static final class InstanceHolder {
    private static final AppModule_ProvidePlaybackRepositoryFactory INSTANCE = new AppModule_ProvidePlaybackRepositoryFactory();
  }
}
