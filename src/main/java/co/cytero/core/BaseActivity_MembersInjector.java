/*
 * Dagger members injector for BaseActivity. On each call, injectMembers asks the provider for an
 * IOrientationRepository and hands it to injectOrientationRepository, which writes the public
 * field directly.
 */
package co.cytero.core;

import co.cytero.videoapp.repositories.IOrientationRepository;
import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<IOrientationRepository> orientationRepositoryProvider;

  public BaseActivity_MembersInjector(
      Provider<IOrientationRepository> orientationRepositoryProvider) {
    this.orientationRepositoryProvider = orientationRepositoryProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<IOrientationRepository> orientationRepositoryProvider) {
    return new BaseActivity_MembersInjector(orientationRepositoryProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    injectOrientationRepository(instance, orientationRepositoryProvider.get());
  }

  @InjectedFieldSignature("co.cytero.core.BaseActivity.orientationRepository")
  public static void injectOrientationRepository(BaseActivity instance,
      IOrientationRepository orientationRepository) {
    // Until this runs the field is null, and BaseActivity then skips passing orientation changes
    // on to the repository.
    instance.orientationRepository = orientationRepository;
  }
}
