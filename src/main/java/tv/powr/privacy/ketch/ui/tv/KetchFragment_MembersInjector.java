/*
 * Sets the tv KetchFragment's view-model factory field as a dagger.MembersInjector, using a single
 * provider held from construction. The static injectFactory lets that field be set with an already
 * obtained factory.
 */
package tv.powr.privacy.ketch.ui.tv;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class KetchFragment_MembersInjector implements MembersInjector<KetchFragment> {
  private final Provider<KetchViewModel.Factory> factoryProvider;

  public KetchFragment_MembersInjector(Provider<KetchViewModel.Factory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  public static MembersInjector<KetchFragment> create(
      Provider<KetchViewModel.Factory> factoryProvider) {
    return new KetchFragment_MembersInjector(factoryProvider);
  }

  @Override
  public void injectMembers(KetchFragment instance) {
    // Each injection asks the provider again instead of caching one factory in this injector.
    injectFactory(instance, factoryProvider.get());
  }

  public static void injectFactory(KetchFragment instance, KetchViewModel.Factory factory) {
    instance.factory = factory;
  }
}
