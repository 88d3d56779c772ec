/*
 * Sets a ResetPasswordFragment's data repository field through Dagger's MembersInjector contract.
 * The provider given at construction is asked for a value on each injectMembers call, and the
 * static setter assigns it. Code that already holds a repository can call the setter without a
 * provider.
 */
package co.cytero.videoapp.ui.fragment;

import co.cytero.common.data.IDataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ResetPasswordFragment_MembersInjector implements MembersInjector<ResetPasswordFragment> {
  private final Provider<IDataRepository> mDataRepositoryProvider;

  public ResetPasswordFragment_MembersInjector(
      Provider<IDataRepository> mDataRepositoryProvider) {
    this.mDataRepositoryProvider = mDataRepositoryProvider;
  }

  public static MembersInjector<ResetPasswordFragment> create(
      Provider<IDataRepository> mDataRepositoryProvider) {
    return new ResetPasswordFragment_MembersInjector(mDataRepositoryProvider);
  }

  @Override
  public void injectMembers(ResetPasswordFragment instance) {
    injectMDataRepository(instance, mDataRepositoryProvider.get());
  }

  public static void injectMDataRepository(ResetPasswordFragment instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }
}
