/*
 * Sets EpgPresenter's data and playback repository fields through Dagger's MembersInjector
 * contract. The injector keeps one provider per field, given to its constructor or to create.
 * injectMembers takes a value from each provider and writes it with the matching public static
 * method, which can also be called alone with a value the caller already holds.
 */
package co.cytero.videoapp.ui.fragment.epg;

import co.cytero.common.data.IDataRepository;
import co.cytero.videoapp.repositories.IPlaybackRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EpgPresenter_MembersInjector implements MembersInjector<EpgPresenter> {
  private final Provider<IDataRepository> mDataRepositoryProvider;

  private final Provider<IPlaybackRepository> mPlaybackRepositoryProvider;

  public EpgPresenter_MembersInjector(
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<IPlaybackRepository> mPlaybackRepositoryProvider) {
    this.mDataRepositoryProvider = mDataRepositoryProvider;
    this.mPlaybackRepositoryProvider = mPlaybackRepositoryProvider;
  }

  public static MembersInjector<EpgPresenter> create(
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<IPlaybackRepository> mPlaybackRepositoryProvider) {
    return new EpgPresenter_MembersInjector(mDataRepositoryProvider, mPlaybackRepositoryProvider);
  }

  /**
   * Both providers are asked on every call, so a presenter injected again gets whatever they
   * return at that moment.
   */
  @Override
  public void injectMembers(EpgPresenter instance) {
    injectMDataRepository(instance, mDataRepositoryProvider.get());
    injectMPlaybackRepository(instance, mPlaybackRepositoryProvider.get());
  }

  public static void injectMDataRepository(EpgPresenter instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }

  public static void injectMPlaybackRepository(EpgPresenter instance, IPlaybackRepository mPlaybackRepository) {
    instance.mPlaybackRepository = mPlaybackRepository;
  }
}
