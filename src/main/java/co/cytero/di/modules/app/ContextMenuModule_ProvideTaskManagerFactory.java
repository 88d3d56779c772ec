/*
 * Supplies a TaskScheduler by resolving a single GlobalDisposable through its Provider when get()
 * runs and passing it to ContextMenuModule.provideTaskManager, with the static proxy rejecting a
 * null result.
 */
package co.cytero.di.modules.app;

import co.cytero.extenstions.rx2.GlobalDisposable;
import co.cytero.videoapp.ui.viewmodel.worker.TaskScheduler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextMenuModule_ProvideTaskManagerFactory implements Factory<TaskScheduler> {
  private final Provider<GlobalDisposable> globalDisposableProvider;

  public ContextMenuModule_ProvideTaskManagerFactory(Provider<GlobalDisposable> globalDisposableProvider) {
    this.globalDisposableProvider = globalDisposableProvider;
  }

  @Override
  public TaskScheduler get() {
    // Nothing is cached, so every get() resolves the disposable again and calls the module method
    // anew.
    return provideTaskManager(globalDisposableProvider.get());
  }

  public static ContextMenuModule_ProvideTaskManagerFactory create(Provider<GlobalDisposable> globalDisposableProvider) {
    return new ContextMenuModule_ProvideTaskManagerFactory(globalDisposableProvider);
  }

  /** Proxies {@link ContextMenuModule#provideTaskManager(GlobalDisposable)}. */
  public static TaskScheduler provideTaskManager(GlobalDisposable globalDisposable) {
    // A null from the module method becomes a NullPointerException here instead of reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(ContextMenuModule.provideTaskManager(globalDisposable));
  }
}
