/*
 * Sets the cache repository and PrepareManager of a LiveEventInactivePresenter through Dagger's
 * MembersInjector. injectMembers takes one value from each stored provider and writes it into the
 * presenter's lateinit fields, the cache repository first. The presenter requests injection from
 * its init block. Its lateinit fields throw if they are read before they are set.
 */
package co.cytero.videoapp.ui.liveevent.inactive;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.PrepareManager;
import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LiveEventInactivePresenter_MembersInjector implements MembersInjector<LiveEventInactivePresenter> {
  private final Provider<ICacheRepository> cacheRepositoryProvider;

  private final Provider<PrepareManager> prepareManagerProvider;

  public LiveEventInactivePresenter_MembersInjector(
      Provider<ICacheRepository> cacheRepositoryProvider,
      Provider<PrepareManager> prepareManagerProvider) {
    this.cacheRepositoryProvider = cacheRepositoryProvider;
    this.prepareManagerProvider = prepareManagerProvider;
  }

  public static MembersInjector<LiveEventInactivePresenter> create(
      Provider<ICacheRepository> cacheRepositoryProvider,
      Provider<PrepareManager> prepareManagerProvider) {
    return new LiveEventInactivePresenter_MembersInjector(cacheRepositoryProvider, prepareManagerProvider);
  }

  @Override
  public void injectMembers(LiveEventInactivePresenter instance) {
    // Each call takes a fresh value from the provider, so the provider decides whether presenters
    // share instances.
    injectCacheRepository(instance, cacheRepositoryProvider.get());
    injectPrepareManager(instance, prepareManagerProvider.get());
  }

  // The static setters let one field be injected on its own, without building the injector.
  @InjectedFieldSignature("co.cytero.videoapp.ui.liveevent.inactive.LiveEventInactivePresenter.cacheRepository")
  public static void injectCacheRepository(LiveEventInactivePresenter instance,
      ICacheRepository cacheRepository) {
    instance.cacheRepository = cacheRepository;
  }

  @InjectedFieldSignature("co.cytero.videoapp.ui.liveevent.inactive.LiveEventInactivePresenter.prepareManager")
  public static void injectPrepareManager(LiveEventInactivePresenter instance,
      PrepareManager prepareManager) {
    instance.prepareManager = prepareManager;
  }
}
