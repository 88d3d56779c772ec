/*
 * Dagger members injector for PlaybackControlsViewModel. The constructor captures providers for
 * the orientation and playback repositories, and injectMembers takes one instance from each,
 * orientation first, and assigns them to the view model's fields.
 */
package co.cytero.videoapp.ui.viewmodel.playback;

import co.cytero.videoapp.repositories.IOrientationRepository;
import co.cytero.videoapp.repositories.IPlaybackRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlaybackControlsViewModel_MembersInjector implements MembersInjector<PlaybackControlsViewModel> {
  private final Provider<IOrientationRepository> orientationRepositoryProvider;

  private final Provider<IPlaybackRepository> playbackRepositoryProvider;

  public PlaybackControlsViewModel_MembersInjector(
      Provider<IOrientationRepository> orientationRepositoryProvider,
      Provider<IPlaybackRepository> playbackRepositoryProvider) {
    this.orientationRepositoryProvider = orientationRepositoryProvider;
    this.playbackRepositoryProvider = playbackRepositoryProvider;
  }

  public static MembersInjector<PlaybackControlsViewModel> create(
      Provider<IOrientationRepository> orientationRepositoryProvider,
      Provider<IPlaybackRepository> playbackRepositoryProvider) {
    return new PlaybackControlsViewModel_MembersInjector(orientationRepositoryProvider, playbackRepositoryProvider);
  }

  @Override
  public void injectMembers(PlaybackControlsViewModel instance) {
    // Each injection calls get again, so whether two view models share a repository is decided by
    // the providers' bindings, not here.
    injectOrientationRepository(instance, orientationRepositoryProvider.get());
    injectPlaybackRepository(instance, playbackRepositoryProvider.get());
  }

  /**
   * This is static, so a component can assign one repository it already holds without going
   * through a provider.
   */
  public static void injectOrientationRepository(PlaybackControlsViewModel instance, IOrientationRepository orientationRepository) {
    instance.orientationRepository = orientationRepository;
  }

  public static void injectPlaybackRepository(PlaybackControlsViewModel instance, IPlaybackRepository playbackRepository) {
    instance.playbackRepository = playbackRepository;
  }
}
