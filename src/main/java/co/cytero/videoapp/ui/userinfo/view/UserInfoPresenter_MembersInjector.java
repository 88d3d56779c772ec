/*
 * Dagger members injector for UserInfoPresenter. It keeps a provider of the cache repository, and
 * injectMembers takes one instance from it and writes it to the lateinit cacheRepository field,
 * which must be set before that field is read.
 */
package co.cytero.videoapp.ui.userinfo.view;

import co.cytero.common.cache.ICacheRepository;
import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UserInfoPresenter_MembersInjector implements MembersInjector<UserInfoPresenter> {
  private final Provider<ICacheRepository> cacheRepositoryProvider;

  public UserInfoPresenter_MembersInjector(Provider<ICacheRepository> cacheRepositoryProvider) {
    this.cacheRepositoryProvider = cacheRepositoryProvider;
  }

  public static MembersInjector<UserInfoPresenter> create(
      Provider<ICacheRepository> cacheRepositoryProvider) {
    return new UserInfoPresenter_MembersInjector(cacheRepositoryProvider);
  }

  @Override
  public void injectMembers(UserInfoPresenter instance) {
    injectCacheRepository(instance, cacheRepositoryProvider.get());
  }

  // The annotation records, by its fully qualified name, which field this method fills.
  @InjectedFieldSignature("co.cytero.videoapp.ui.userinfo.view.UserInfoPresenter.cacheRepository")
  public static void injectCacheRepository(UserInfoPresenter instance,
      ICacheRepository cacheRepository) {
    instance.cacheRepository = cacheRepository;
  }
}
