/*
 * Sets a SignUpFragment's phone auth interactor field through Dagger's MembersInjector contract.
 * The provider is kept from construction and read on each injectMembers call, so the instance a
 * fragment receives follows the binding's scope. The static setter writes the field directly and
 * can be used by callers that already hold an interactor.
 */
package co.cytero.videoapp.ui.fragment;

import co.cytero.videoapp.domain.auth.AuthInteractorPhone;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignUpFragment_MembersInjector implements MembersInjector<SignUpFragment> {
  private final Provider<AuthInteractorPhone> authInteractorPhoneProvider;

  public SignUpFragment_MembersInjector(
      Provider<AuthInteractorPhone> authInteractorPhoneProvider) {
    this.authInteractorPhoneProvider = authInteractorPhoneProvider;
  }

  public static MembersInjector<SignUpFragment> create(
      Provider<AuthInteractorPhone> authInteractorPhoneProvider) {
    return new SignUpFragment_MembersInjector(authInteractorPhoneProvider);
  }

  @Override
  public void injectMembers(SignUpFragment instance) {
    injectAuthInteractorPhone(instance, authInteractorPhoneProvider.get());
  }

  public static void injectAuthInteractorPhone(SignUpFragment instance, AuthInteractorPhone authInteractorPhone) {
    instance.authInteractorPhone = authInteractorPhone;
  }
}
