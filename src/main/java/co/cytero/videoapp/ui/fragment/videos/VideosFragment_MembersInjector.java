/*
 * Fills VideosFragment's data repository and playback repository from two Dagger providers kept
 * since construction. injectMembers fetches and writes the data repository first, then the
 * playback repository. Each static setter assigns one package-visible field directly, and it can
 * also be called alone to set just that one dependency.
 */
package co.cytero.videoapp.ui.fragment.videos;

import co.cytero.common.data.IDataRepository;
import co.cytero.videoapp.repositories.IPlaybackRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideosFragment_MembersInjector implements MembersInjector<VideosFragment> {
  private final Provider<IDataRepository> mDataRepositoryProvider;

  private final Provider<IPlaybackRepository> mPlaybackRepositoryProvider;

  public VideosFragment_MembersInjector(
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<IPlaybackRepository> mPlaybackRepositoryProvider) {
    this.mDataRepositoryProvider = mDataRepositoryProvider;
    this.mPlaybackRepositoryProvider = mPlaybackRepositoryProvider;
  }

  /**
   * create is the constructor in factory form and calls neither provider.
   */
  public static MembersInjector<VideosFragment> create(
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<IPlaybackRepository> mPlaybackRepositoryProvider) {
    return new VideosFragment_MembersInjector(mDataRepositoryProvider, mPlaybackRepositoryProvider);
  }

  @Override
  public void injectMembers(VideosFragment instance) {
    // The order matters when a provider throws: if the first one throws, the playback repository
    // is never fetched or set.
    injectMDataRepository(instance, mDataRepositoryProvider.get());
    injectMPlaybackRepository(instance, mPlaybackRepositoryProvider.get());
  }

  public static void injectMDataRepository(VideosFragment instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }

  public static void injectMPlaybackRepository(VideosFragment instance, IPlaybackRepository mPlaybackRepository) {
    instance.mPlaybackRepository = mPlaybackRepository;
  }
}
