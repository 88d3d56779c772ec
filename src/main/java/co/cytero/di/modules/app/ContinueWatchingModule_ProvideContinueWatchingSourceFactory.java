/*
 * Assembles the ContinueWatchingSource from five collaborators: a GlobalDisposable, the
 * ContinueWatchingApiService, a SessionTypeSource, the history progress repository and a
 * SchedulersSet. The providers stay unresolved until get(), which fetches them in that order and
 * passes them to ContinueWatchingModule.provideContinueWatchingSource through the static proxy.
 * The proxy throws a NullPointerException if the module method returns null. The
 * ContinueWatchingApiService it takes is the same type that the ContinueWatchingModule API service
 * factory in this package returns.
 */
package co.cytero.di.modules.app;

import co.cytero.common.schedulers.SchedulersSet;
import co.cytero.core.data.auth.SessionTypeSource;
import co.cytero.core.data.continuewatching.ContinueWatchingApiService;
import co.cytero.core.data.continuewatching.ContinueWatchingSource;
import co.cytero.extenstions.rx2.GlobalDisposable;
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContinueWatchingModule_ProvideContinueWatchingSourceFactory implements Factory<ContinueWatchingSource> {
  private final Provider<GlobalDisposable> globalDisposableProvider;

  private final Provider<ContinueWatchingApiService> serviceProvider;

  private final Provider<SessionTypeSource> sessionTypeSourceProvider;

  private final Provider<IHistoryProgressRepository> historyRepositoryProvider;

  private final Provider<SchedulersSet> schedulersProvider;

  public ContinueWatchingModule_ProvideContinueWatchingSourceFactory(
      Provider<GlobalDisposable> globalDisposableProvider,
      Provider<ContinueWatchingApiService> serviceProvider,
      Provider<SessionTypeSource> sessionTypeSourceProvider,
      Provider<IHistoryProgressRepository> historyRepositoryProvider,
      Provider<SchedulersSet> schedulersProvider) {
    this.globalDisposableProvider = globalDisposableProvider;
    this.serviceProvider = serviceProvider;
    this.sessionTypeSourceProvider = sessionTypeSourceProvider;
    this.historyRepositoryProvider = historyRepositoryProvider;
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public ContinueWatchingSource get() {
    // Arguments are evaluated left to right, so the disposable is resolved first and the
    // schedulers last. A provider that throws stops the call before the module method runs, and
    // nothing is cached between calls.
    return provideContinueWatchingSource(globalDisposableProvider.get(), serviceProvider.get(), sessionTypeSourceProvider.get(), historyRepositoryProvider.get(), schedulersProvider.get());
  }

  public static ContinueWatchingModule_ProvideContinueWatchingSourceFactory create(
      Provider<GlobalDisposable> globalDisposableProvider,
      Provider<ContinueWatchingApiService> serviceProvider,
      Provider<SessionTypeSource> sessionTypeSourceProvider,
      Provider<IHistoryProgressRepository> historyRepositoryProvider,
      Provider<SchedulersSet> schedulersProvider) {
    return new ContinueWatchingModule_ProvideContinueWatchingSourceFactory(globalDisposableProvider, serviceProvider, sessionTypeSourceProvider, historyRepositoryProvider, schedulersProvider);
  }

  /** Proxies {@link ContinueWatchingModule#provideContinueWatchingSource(GlobalDisposable, ContinueWatchingApiService, SessionTypeSource, IHistoryProgressRepository, SchedulersSet)}. */
  public static ContinueWatchingSource provideContinueWatchingSource(GlobalDisposable globalDisposable, ContinueWatchingApiService service, SessionTypeSource sessionTypeSource, IHistoryProgressRepository historyProgressRepository, SchedulersSet schedulersSet) {
    // The value from historyRepositoryProvider arrives here as historyProgressRepository and the
    // value from schedulersProvider as schedulersSet; both are forwarded unchanged in the same
    // positions.
    return Preconditions.checkNotNullFromProvides(ContinueWatchingModule.provideContinueWatchingSource(globalDisposable, service, sessionTypeSource, historyProgressRepository, schedulersSet));
  }
}
