/*
 * Produces a MenuRouter by gathering nine collaborators, from the global disposable and share URL
 * provider to the history progress repository and the remove-from-continue-watching service, and
 * passing them to ContextMenuModule.provideMenuRouter. Each collaborator is held as a javax.inject
 * Provider, so it is resolved only when get() runs, not when the factory is built. get() resolves
 * them in declaration order and goes through the static proxy, which refuses a null router. A
 * caller that already holds all nine instances can call the proxy directly.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.PermissionsProvider;
import co.cytero.core.data.auth.SessionTypeSource;
import co.cytero.core.data.continuewatching.RemoveFromContinueWatchingService;
import co.cytero.core.data.platform.StringResources;
import co.cytero.core.data.video.ShareUrlProvider;
import co.cytero.core.data.watchlater.WatchLaterSource;
import co.cytero.extenstions.rx2.GlobalDisposable;
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository;
import co.cytero.videoapp.ui.viewmodel.contextmenu.MenuRouter;
import co.cytero.videoapp.util.ApplicationSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Keeps no reference to a built router, so calling get() twice runs the module method twice with
 * freshly resolved dependencies.
 */
public final class ContextMenuModule_ProvideMenuRouterFactory implements Factory<MenuRouter> {
  private final Provider<GlobalDisposable> globalDisposableProvider;

  private final Provider<ShareUrlProvider> shareUrlProvider;

  private final Provider<StringResources> stringResourcesProvider;

  private final Provider<WatchLaterSource> watchLaterSourceProvider;

  private final Provider<SessionTypeSource> sessionSourceProvider;

  private final Provider<PermissionsProvider> permissionsProvider;

  private final Provider<ApplicationSettings> applicationSettingsProvider;

  private final Provider<IHistoryProgressRepository> historyProgressProvider;

  /**
   * ContextMenuModule also has its own provideRemoveFromContinueWatchingService method, with a
   * factory in this package, and that method needs a history repository, a task scheduler and a
   * global disposable.
   */
  private final Provider<RemoveFromContinueWatchingService> removeFromContinueWatchingServiceProvider;

  /**
   * Stores the nine providers without calling them, so building the factory has no side effects;
   * problems with a dependency surface only at get().
   */
  public ContextMenuModule_ProvideMenuRouterFactory(
      Provider<GlobalDisposable> globalDisposableProvider,
      Provider<ShareUrlProvider> shareUrlProvider,
      Provider<StringResources> stringResourcesProvider,
      Provider<WatchLaterSource> watchLaterSourceProvider,
      Provider<SessionTypeSource> sessionSourceProvider,
      Provider<PermissionsProvider> permissionsProvider,
      Provider<ApplicationSettings> applicationSettingsProvider,
      Provider<IHistoryProgressRepository> historyProgressProvider,
      Provider<RemoveFromContinueWatchingService> removeFromContinueWatchingServiceProvider) {
    this.globalDisposableProvider = globalDisposableProvider;
    this.shareUrlProvider = shareUrlProvider;
    this.stringResourcesProvider = stringResourcesProvider;
    this.watchLaterSourceProvider = watchLaterSourceProvider;
    this.sessionSourceProvider = sessionSourceProvider;
    this.permissionsProvider = permissionsProvider;
    this.applicationSettingsProvider = applicationSettingsProvider;
    this.historyProgressProvider = historyProgressProvider;
    this.removeFromContinueWatchingServiceProvider = removeFromContinueWatchingServiceProvider;
  }

  @Override
  public MenuRouter get() {
    // Arguments are evaluated left to right, so the global disposable is resolved first and the
    // remove-from-continue-watching service last; an exception from any provider aborts before the
    // module method runs.
    return provideMenuRouter(globalDisposableProvider.get(), shareUrlProvider.get(), stringResourcesProvider.get(), watchLaterSourceProvider.get(), sessionSourceProvider.get(), permissionsProvider.get(), applicationSettingsProvider.get(), historyProgressProvider.get(), removeFromContinueWatchingServiceProvider.get());
  }

  /**
   * Static entry point that forwards the same nine providers, in the same order, to the
   * constructor.
   */
  public static ContextMenuModule_ProvideMenuRouterFactory create(
      Provider<GlobalDisposable> globalDisposableProvider,
      Provider<ShareUrlProvider> shareUrlProvider,
      Provider<StringResources> stringResourcesProvider,
      Provider<WatchLaterSource> watchLaterSourceProvider,
      Provider<SessionTypeSource> sessionSourceProvider,
      Provider<PermissionsProvider> permissionsProvider,
      Provider<ApplicationSettings> applicationSettingsProvider,
      Provider<IHistoryProgressRepository> historyProgressProvider,
      Provider<RemoveFromContinueWatchingService> removeFromContinueWatchingServiceProvider) {
    return new ContextMenuModule_ProvideMenuRouterFactory(globalDisposableProvider, shareUrlProvider, stringResourcesProvider, watchLaterSourceProvider, sessionSourceProvider, permissionsProvider, applicationSettingsProvider, historyProgressProvider, removeFromContinueWatchingServiceProvider);
  }

  /** Proxies {@link ContextMenuModule#provideMenuRouter(GlobalDisposable, ShareUrlProvider, StringResources, WatchLaterSource, SessionTypeSource, PermissionsProvider, ApplicationSettings, IHistoryProgressRepository, RemoveFromContinueWatchingService)}. */
  public static MenuRouter provideMenuRouter(GlobalDisposable globalDisposable, ShareUrlProvider shareUrlProvider, StringResources stringResources, WatchLaterSource watchLaterSource, SessionTypeSource sessionSource, PermissionsProvider permissionsProvider, ApplicationSettings applicationSettings, IHistoryProgressRepository historyProgress, RemoveFromContinueWatchingService removeFromContinueWatchingService) {
    // Rejects a null MenuRouter from the module method with a NullPointerException, so get() never
    // returns null.
    return Preconditions.checkNotNullFromProvides(ContextMenuModule.provideMenuRouter(globalDisposable, shareUrlProvider, stringResources, watchLaterSource, sessionSource, permissionsProvider, applicationSettings, historyProgress, removeFromContinueWatchingService));
  }
}
