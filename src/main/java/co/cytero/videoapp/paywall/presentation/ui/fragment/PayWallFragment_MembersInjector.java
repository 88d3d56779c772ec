/*
 * Sets PayWallFragment's viewModelFactory field from a provider. injectMembers resolves the
 * provider on every call and writes the result through the static injectViewModelFactory, which
 * callers can also use directly with a factory they already hold.
 */
package co.cytero.videoapp.paywall.presentation.ui.fragment;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PayWallFragment_MembersInjector implements MembersInjector<PayWallFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public PayWallFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<PayWallFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new PayWallFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(PayWallFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(PayWallFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    // The field must be visible to this package for this write to compile.
    instance.viewModelFactory = viewModelFactory;
  }
}
