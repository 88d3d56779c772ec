/*
 * Supplies the LiveScheduleDataSource binding. get() takes a SchedulersSet from its provider and
 * hands it to LiveScheduleModule.provideLiveScheduleDataSource. The static create() and
 * provideLiveScheduleDataSource() let a component build the factory or call the module method
 * without one.
 */
package co.cytero.di.modules.liveschedule;

import co.cytero.common.schedulers.SchedulersSet;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.powr.liveschedule.domain.source.LiveScheduleDataSource;

public final class LiveScheduleModule_ProvideLiveScheduleDataSourceFactory
    implements Factory<LiveScheduleDataSource> {
  private final Provider<SchedulersSet> schedulersProvider;

  public LiveScheduleModule_ProvideLiveScheduleDataSourceFactory(
      Provider<SchedulersSet> schedulersProvider) {
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public LiveScheduleDataSource get() {
    // A fresh SchedulersSet is requested from the provider on every call, so whether two data
    // sources share schedulers depends on how that provider is scoped.
    return provideLiveScheduleDataSource(schedulersProvider.get());
  }

  public static LiveScheduleModule_ProvideLiveScheduleDataSourceFactory create(
      Provider<SchedulersSet> schedulersProvider) {
    return new LiveScheduleModule_ProvideLiveScheduleDataSourceFactory(schedulersProvider);
  }

  public static LiveScheduleDataSource provideLiveScheduleDataSource(SchedulersSet schedulers) {
    return Preconditions.checkNotNullFromProvides(
        LiveScheduleModule.provideLiveScheduleDataSource(schedulers));
  }
}
