/*
 * Sets a PortraitActionBarFragment's search repository field through Dagger's MembersInjector
 * contract. The provider is fixed at construction and read on each injectMembers call, so the
 * instance a fragment gets follows the binding's scope. The static setter writes the field
 * directly, so the field must stay reachable from this package.
 */
package co.cytero.videoapp.ui.fragment;

import co.cytero.videoapp.ui.viewmodel.search.ISearchRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PortraitActionBarFragment_MembersInjector implements MembersInjector<PortraitActionBarFragment> {
  private final Provider<ISearchRepository> searchRepositoryProvider;

  public PortraitActionBarFragment_MembersInjector(
      Provider<ISearchRepository> searchRepositoryProvider) {
    this.searchRepositoryProvider = searchRepositoryProvider;
  }

  public static MembersInjector<PortraitActionBarFragment> create(
      Provider<ISearchRepository> searchRepositoryProvider) {
    return new PortraitActionBarFragment_MembersInjector(searchRepositoryProvider);
  }

  @Override
  public void injectMembers(PortraitActionBarFragment instance) {
    injectSearchRepository(instance, searchRepositoryProvider.get());
  }

  public static void injectSearchRepository(PortraitActionBarFragment instance, ISearchRepository searchRepository) {
    instance.searchRepository = searchRepository;
  }
}
