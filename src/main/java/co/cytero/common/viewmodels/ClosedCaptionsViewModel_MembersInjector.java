/*
 * Dagger members injector for ClosedCaptionsViewModel. On each call, injectMembers asks the
 * provider for a ClosedCaptionsManager and passes it to injectClosedCaptionsManager, which writes
 * the lateinit field directly.
 */
package co.cytero.common.viewmodels;

import co.cytero.videoapp.playback.closedcaptions.ClosedCaptionsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ClosedCaptionsViewModel_MembersInjector implements MembersInjector<ClosedCaptionsViewModel> {
  private final Provider<ClosedCaptionsManager> closedCaptionsManagerProvider;

  public ClosedCaptionsViewModel_MembersInjector(
      Provider<ClosedCaptionsManager> closedCaptionsManagerProvider) {
    this.closedCaptionsManagerProvider = closedCaptionsManagerProvider;
  }

  public static MembersInjector<ClosedCaptionsViewModel> create(
      Provider<ClosedCaptionsManager> closedCaptionsManagerProvider) {
    return new ClosedCaptionsViewModel_MembersInjector(closedCaptionsManagerProvider);
  }

  @Override
  public void injectMembers(ClosedCaptionsViewModel instance) {
    injectClosedCaptionsManager(instance, closedCaptionsManagerProvider.get());
  }

  public static void injectClosedCaptionsManager(ClosedCaptionsViewModel instance, ClosedCaptionsManager closedCaptionsManager) {
    // Once this runs, closedCaptionsManager is initialized; reading the lateinit field before that
    // throws UninitializedPropertyAccessException.
    instance.closedCaptionsManager = closedCaptionsManager;
  }
}
