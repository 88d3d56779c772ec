/*
 * Sets ShareMomentFragment's data repository field from a Dagger provider. The constructor and
 * create both only keep the provider. Each injectMembers call asks the provider for a value and
 * passes it to the static injectMDataRepository. That method writes the field directly, so the
 * field must be visible from this package.
 */
package co.cytero.videoapp.ui.fragment.moments;

import co.cytero.common.data.IDataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShareMomentFragment_MembersInjector implements MembersInjector<ShareMomentFragment> {
  private final Provider<IDataRepository> mDataRepositoryProvider;

  public ShareMomentFragment_MembersInjector(
      Provider<IDataRepository> mDataRepositoryProvider) {
    this.mDataRepositoryProvider = mDataRepositoryProvider;
  }

  public static MembersInjector<ShareMomentFragment> create(
      Provider<IDataRepository> mDataRepositoryProvider) {
    return new ShareMomentFragment_MembersInjector(mDataRepositoryProvider);
  }

  @Override
  public void injectMembers(ShareMomentFragment instance) {
    injectMDataRepository(instance, mDataRepositoryProvider.get());
  }

  public static void injectMDataRepository(ShareMomentFragment instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }
}
