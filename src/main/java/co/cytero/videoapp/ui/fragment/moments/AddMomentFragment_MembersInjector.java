/*
 * Sets AddMomentFragment's data repository field through Dagger's MembersInjector contract. The
 * provider, kept from the constructor or create, is asked for a value on every injectMembers call.
 */
package co.cytero.videoapp.ui.fragment.moments;

import co.cytero.common.data.IDataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddMomentFragment_MembersInjector implements MembersInjector<AddMomentFragment> {
  private final Provider<IDataRepository> dataRepositoryProvider;

  public AddMomentFragment_MembersInjector(
      Provider<IDataRepository> dataRepositoryProvider) {
    this.dataRepositoryProvider = dataRepositoryProvider;
  }

  public static MembersInjector<AddMomentFragment> create(
      Provider<IDataRepository> dataRepositoryProvider) {
    return new AddMomentFragment_MembersInjector(dataRepositoryProvider);
  }

  @Override
  public void injectMembers(AddMomentFragment instance) {
    injectDataRepository(instance, dataRepositoryProvider.get());
  }

  /**
   * Writes the field directly, for a caller that already holds a repository and needs no provider.
   */
  public static void injectDataRepository(AddMomentFragment instance, IDataRepository dataRepository) {
    instance.dataRepository = dataRepository;
  }
}
