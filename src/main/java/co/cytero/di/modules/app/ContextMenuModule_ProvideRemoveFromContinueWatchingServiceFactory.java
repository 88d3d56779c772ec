/*
 * Builds the RemoveFromContinueWatchingService from a history progress repository, a TaskScheduler
 * and a GlobalDisposable. The three providers are stored at construction and resolved only inside
 * get(), which passes the results to ContextMenuModule.provideRemoveFromContinueWatchingService
 * through the static proxy. The proxy turns a null from the module method into a
 * NullPointerException.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.continuewatching.RemoveFromContinueWatchingService;
import co.cytero.extenstions.rx2.GlobalDisposable;
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository;
import co.cytero.videoapp.ui.viewmodel.worker.TaskScheduler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextMenuModule_ProvideRemoveFromContinueWatchingServiceFactory implements Factory<RemoveFromContinueWatchingService> {
  private final Provider<IHistoryProgressRepository> historyProgressRepositoryProvider;

  private final Provider<TaskScheduler> taskSchedulerProvider;

  private final Provider<GlobalDisposable> globalDisposableProvider;

  public ContextMenuModule_ProvideRemoveFromContinueWatchingServiceFactory(
      Provider<IHistoryProgressRepository> historyProgressRepositoryProvider,
      Provider<TaskScheduler> taskSchedulerProvider,
      Provider<GlobalDisposable> globalDisposableProvider) {
    this.historyProgressRepositoryProvider = historyProgressRepositoryProvider;
    this.taskSchedulerProvider = taskSchedulerProvider;
    this.globalDisposableProvider = globalDisposableProvider;
  }

  @Override
  public RemoveFromContinueWatchingService get() {
    // The repository, scheduler and disposable are resolved in that order on every call; no result
    // is cached here, so each get() invokes the module method again.
    return provideRemoveFromContinueWatchingService(historyProgressRepositoryProvider.get(), taskSchedulerProvider.get(), globalDisposableProvider.get());
  }

  public static ContextMenuModule_ProvideRemoveFromContinueWatchingServiceFactory create(
      Provider<IHistoryProgressRepository> historyProgressRepositoryProvider,
      Provider<TaskScheduler> taskSchedulerProvider,
      Provider<GlobalDisposable> globalDisposableProvider) {
    return new ContextMenuModule_ProvideRemoveFromContinueWatchingServiceFactory(historyProgressRepositoryProvider, taskSchedulerProvider, globalDisposableProvider);
  }

  /** Proxies {@link ContextMenuModule#provideRemoveFromContinueWatchingService(IHistoryProgressRepository, TaskScheduler, GlobalDisposable)}. */
  public static RemoveFromContinueWatchingService provideRemoveFromContinueWatchingService(IHistoryProgressRepository historyProgressRepository, TaskScheduler taskManager, GlobalDisposable globalDisposable) {
    // The TaskScheduler arrives under the parameter name taskManager and is forwarded unchanged as
    // the module method's second argument.
    return Preconditions.checkNotNullFromProvides(ContextMenuModule.provideRemoveFromContinueWatchingService(historyProgressRepository, taskManager, globalDisposable));
  }
}
