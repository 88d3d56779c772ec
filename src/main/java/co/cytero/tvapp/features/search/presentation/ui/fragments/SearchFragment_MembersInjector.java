/*
 * Sets the ViewModelProvider.Factory field on a SearchFragment, taking a fresh value from the
 * provider each time injectMembers runs.
 */
package co.cytero.tvapp.features.search.presentation.ui.fragments;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchFragment_MembersInjector implements MembersInjector<SearchFragment> {
  private final Provider<ViewModelProvider.Factory> factoryProvider;

  public SearchFragment_MembersInjector(Provider<ViewModelProvider.Factory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  public static MembersInjector<SearchFragment> create(
      Provider<ViewModelProvider.Factory> factoryProvider) {
    return new SearchFragment_MembersInjector(factoryProvider);
  }

  @Override
  public void injectMembers(SearchFragment instance) {
    injectFactory(instance, factoryProvider.get());
  }

  public static void injectFactory(SearchFragment instance, ViewModelProvider.Factory factory) {
    // Writes the field directly, so the field must not be private. The fragment's field stays
    // unset until injectMembers or this method has been called.
    instance.factory = factory;
  }
}
