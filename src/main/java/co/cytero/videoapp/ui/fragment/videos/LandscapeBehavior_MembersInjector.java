/*
 * Sets the data repository of a LandscapeBehavior; the class is abstract, so any subclass instance
 * can be passed. injectMembers asks the stored provider for a value on each call, and
 * injectMDataRepository writes it into the package-visible field that showShareMomentBehavior
 * reads.
 */
package co.cytero.videoapp.ui.fragment.videos;

import co.cytero.common.data.IDataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LandscapeBehavior_MembersInjector implements MembersInjector<LandscapeBehavior> {
  private final Provider<IDataRepository> mDataRepositoryProvider;

  public LandscapeBehavior_MembersInjector(
      Provider<IDataRepository> mDataRepositoryProvider) {
    this.mDataRepositoryProvider = mDataRepositoryProvider;
  }

  public static MembersInjector<LandscapeBehavior> create(
      Provider<IDataRepository> mDataRepositoryProvider) {
    return new LandscapeBehavior_MembersInjector(mDataRepositoryProvider);
  }

  @Override
  public void injectMembers(LandscapeBehavior instance) {
    injectMDataRepository(instance, mDataRepositoryProvider.get());
  }

  public static void injectMDataRepository(LandscapeBehavior instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }
}
