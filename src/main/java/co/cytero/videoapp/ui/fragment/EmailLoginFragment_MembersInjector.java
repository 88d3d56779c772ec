/*
 * Sets an EmailLoginFragment's phone auth interactor field through Dagger's MembersInjector
 * contract. The provider is read on every injectMembers call, so the instance each fragment gets
 * depends on the binding's scope. The static setter lets generated code that already holds an
 * interactor assign it without the provider.
 */
package co.cytero.videoapp.ui.fragment;

import co.cytero.videoapp.domain.auth.AuthInteractorPhone;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EmailLoginFragment_MembersInjector implements MembersInjector<EmailLoginFragment> {
  private final Provider<AuthInteractorPhone> authInteractorPhoneProvider;

  public EmailLoginFragment_MembersInjector(
      Provider<AuthInteractorPhone> authInteractorPhoneProvider) {
    this.authInteractorPhoneProvider = authInteractorPhoneProvider;
  }

  public static MembersInjector<EmailLoginFragment> create(
      Provider<AuthInteractorPhone> authInteractorPhoneProvider) {
    return new EmailLoginFragment_MembersInjector(authInteractorPhoneProvider);
  }

  @Override
  public void injectMembers(EmailLoginFragment instance) {
    injectAuthInteractorPhone(instance, authInteractorPhoneProvider.get());
  }

  public static void injectAuthInteractorPhone(EmailLoginFragment instance, AuthInteractorPhone authInteractorPhone) {
    instance.authInteractorPhone = authInteractorPhone;
  }
}
