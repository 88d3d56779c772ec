/*
 * Writes the data repository into an EditDetailsPresenter through Dagger's MembersInjector.
 * injectMembers takes one value from the stored provider and assigns it to the presenter's
 * lateinit field, which throws if read before this runs. The presenter requests injection from its
 * init block. The static inject method sets the field without an injector.
 */
package co.cytero.videoapp.ui.userinfo.edit.details;

import co.cytero.common.data.IDataRepository;
import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EditDetailsPresenter_MembersInjector implements MembersInjector<EditDetailsPresenter> {
  private final Provider<IDataRepository> mDataRepositoryProvider;

  public EditDetailsPresenter_MembersInjector(Provider<IDataRepository> mDataRepositoryProvider) {
    this.mDataRepositoryProvider = mDataRepositoryProvider;
  }

  public static MembersInjector<EditDetailsPresenter> create(
      Provider<IDataRepository> mDataRepositoryProvider) {
    return new EditDetailsPresenter_MembersInjector(mDataRepositoryProvider);
  }

  @Override
  public void injectMembers(EditDetailsPresenter instance) {
    // A new get() per injection lets the provider decide whether presenters share one repository.
    injectMDataRepository(instance, mDataRepositoryProvider.get());
  }

  @InjectedFieldSignature("co.cytero.videoapp.ui.userinfo.edit.details.EditDetailsPresenter.mDataRepository")
  public static void injectMDataRepository(EditDetailsPresenter instance,
      IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }
}
