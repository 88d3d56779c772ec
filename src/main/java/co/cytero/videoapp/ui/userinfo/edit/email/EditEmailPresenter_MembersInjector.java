/*
 * Dagger members injector for EditEmailPresenter. It holds a provider of the data repository, and
 * injectMembers takes one instance from that provider and stores it in the presenter's
 * mDataRepository field.
 */
package co.cytero.videoapp.ui.userinfo.edit.email;

import co.cytero.common.data.IDataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditEmailPresenter_MembersInjector implements MembersInjector<EditEmailPresenter> {
  private final Provider<IDataRepository> mDataRepositoryProvider;

  public EditEmailPresenter_MembersInjector(
      Provider<IDataRepository> mDataRepositoryProvider) {
    this.mDataRepositoryProvider = mDataRepositoryProvider;
  }

  public static MembersInjector<EditEmailPresenter> create(
      Provider<IDataRepository> mDataRepositoryProvider) {
    return new EditEmailPresenter_MembersInjector(mDataRepositoryProvider);
  }

  @Override
  public void injectMembers(EditEmailPresenter instance) {
    // The provider is asked again on each injection, so whether presenters share a repository
    // depends on how the provider's binding is scoped.
    injectMDataRepository(instance, mDataRepositoryProvider.get());
  }

  public static void injectMDataRepository(EditEmailPresenter instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }
}
