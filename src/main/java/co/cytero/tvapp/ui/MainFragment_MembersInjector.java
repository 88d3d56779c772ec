/*
 * Injects a SchedulersSet into an existing MainFragment by writing it straight into the fragment's
 * schedulers field, fetching a new value from the provider on each injectMembers call.
 */
package co.cytero.tvapp.ui;

import co.cytero.common.schedulers.SchedulersSet;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainFragment_MembersInjector implements MembersInjector<MainFragment> {
  private final Provider<SchedulersSet> schedulersProvider;

  public MainFragment_MembersInjector(Provider<SchedulersSet> schedulersProvider) {
    this.schedulersProvider = schedulersProvider;
  }

  public static MembersInjector<MainFragment> create(Provider<SchedulersSet> schedulersProvider) {
    return new MainFragment_MembersInjector(schedulersProvider);
  }

  @Override
  public void injectMembers(MainFragment instance) {
    injectSchedulers(instance, schedulersProvider.get());
  }

  public static void injectSchedulers(MainFragment instance, SchedulersSet schedulers) {
    // The assignment is made directly, so the field must stay visible to this package and not be
    // private.
    instance.schedulers = schedulers;
  }
}
