/*
 * Injects the data repository and the prepare manager into a CyteroSmartPlayAdapter for Dagger.
 * Both providers are stored at construction. injectMembers draws one instance from each, data
 * repository first, and writes them through the static setters, which can also assign either field
 * alone.
 */
package co.cytero.videoapp.playback.vizbee;

import co.cytero.common.data.IDataRepository;
import co.cytero.common.data.PrepareManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CyteroSmartPlayAdapter_MembersInjector implements MembersInjector<CyteroSmartPlayAdapter> {
  private final Provider<IDataRepository> mDataRepositoryProvider;

  private final Provider<PrepareManager> mPrepareManagerProvider;

  public CyteroSmartPlayAdapter_MembersInjector(
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<PrepareManager> mPrepareManagerProvider) {
    this.mDataRepositoryProvider = mDataRepositoryProvider;
    this.mPrepareManagerProvider = mPrepareManagerProvider;
  }

  public static MembersInjector<CyteroSmartPlayAdapter> create(
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<PrepareManager> mPrepareManagerProvider) {
    return new CyteroSmartPlayAdapter_MembersInjector(mDataRepositoryProvider, mPrepareManagerProvider);
  }

  @Override
  public void injectMembers(CyteroSmartPlayAdapter instance) {
    // Each call asks the providers again, so their scope decides whether two adapters share
    // instances. A provider that throws leaves the prepare manager field unset.
    injectMDataRepository(instance, mDataRepositoryProvider.get());
    injectMPrepareManager(instance, mPrepareManagerProvider.get());
  }

  public static void injectMDataRepository(CyteroSmartPlayAdapter instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }

  public static void injectMPrepareManager(CyteroSmartPlayAdapter instance, PrepareManager mPrepareManager) {
    instance.mPrepareManager = mPrepareManager;
  }
}
