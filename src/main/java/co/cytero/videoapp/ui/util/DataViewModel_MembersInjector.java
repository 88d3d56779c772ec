/*
 * Dagger members injector for DataViewModel. It holds providers for the data repository and the
 * prepare manager, and injectMembers takes one instance from each, in that order, and writes them
 * to the view model's lateinit fields.
 */
package co.cytero.videoapp.ui.util;

import co.cytero.common.data.IDataRepository;
import co.cytero.common.data.PrepareManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DataViewModel_MembersInjector implements MembersInjector<DataViewModel> {
  private final Provider<IDataRepository> dataRepositoryProvider;

  private final Provider<PrepareManager> prepareManagerProvider;

  public DataViewModel_MembersInjector(
      Provider<IDataRepository> dataRepositoryProvider,
      Provider<PrepareManager> prepareManagerProvider) {
    this.dataRepositoryProvider = dataRepositoryProvider;
    this.prepareManagerProvider = prepareManagerProvider;
  }

  public static MembersInjector<DataViewModel> create(
      Provider<IDataRepository> dataRepositoryProvider,
      Provider<PrepareManager> prepareManagerProvider) {
    return new DataViewModel_MembersInjector(dataRepositoryProvider, prepareManagerProvider);
  }

  @Override
  public void injectMembers(DataViewModel instance) {
    // Both providers are asked again on each injection, so sharing between view models depends on
    // how the component binds these types.
    injectDataRepository(instance, dataRepositoryProvider.get());
    injectPrepareManager(instance, prepareManagerProvider.get());
  }

  /**
   * Static setters let a component fill one field with an instance it already has.
   */
  public static void injectDataRepository(DataViewModel instance, IDataRepository dataRepository) {
    instance.dataRepository = dataRepository;
  }

  public static void injectPrepareManager(DataViewModel instance, PrepareManager prepareManager) {
    instance.prepareManager = prepareManager;
  }
}
