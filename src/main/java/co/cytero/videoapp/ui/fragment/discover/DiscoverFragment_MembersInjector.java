/*
 * Sets DiscoverFragment's data repository and view model factory through Dagger's MembersInjector
 * contract. The injector keeps one provider per field, given to its constructor or to create.
 * injectMembers takes a value from each provider and writes it with the matching static method;
 * either static method can also be called alone with a value the caller already has.
 */
package co.cytero.videoapp.ui.fragment.discover;

import co.cytero.common.data.IDataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DiscoverFragment_MembersInjector implements MembersInjector<DiscoverFragment> {
  private final Provider<IDataRepository> mDataRepositoryProvider;

  private final Provider<DiscoverViewModelFactory> discoverViewModelFactoryProvider;

  public DiscoverFragment_MembersInjector(
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<DiscoverViewModelFactory> discoverViewModelFactoryProvider) {
    this.mDataRepositoryProvider = mDataRepositoryProvider;
    this.discoverViewModelFactoryProvider = discoverViewModelFactoryProvider;
  }

  public static MembersInjector<DiscoverFragment> create(
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<DiscoverViewModelFactory> discoverViewModelFactoryProvider) {
    return new DiscoverFragment_MembersInjector(mDataRepositoryProvider, discoverViewModelFactoryProvider);
  }

  /**
   * The providers are asked again on every call, so two fragments share an instance only if a
   * provider returns the same one.
   */
  @Override
  public void injectMembers(DiscoverFragment instance) {
    injectMDataRepository(instance, mDataRepositoryProvider.get());
    injectDiscoverViewModelFactory(instance, discoverViewModelFactoryProvider.get());
  }

  public static void injectMDataRepository(DiscoverFragment instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }

  public static void injectDiscoverViewModelFactory(DiscoverFragment instance, DiscoverViewModelFactory discoverViewModelFactory) {
    instance.discoverViewModelFactory = discoverViewModelFactory;
  }
}
