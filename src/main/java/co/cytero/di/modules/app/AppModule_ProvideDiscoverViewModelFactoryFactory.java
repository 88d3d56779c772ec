/*
 * Supplies the discover screen's view-model factory, which AppModule builds from a lock icon
 * service. The service is fetched from its provider on each get(), and a null result is rejected.
 */
package co.cytero.di.modules.app;

import co.cytero.common.funnel.lock.ILockIconService;
import co.cytero.videoapp.ui.fragment.discover.DiscoverViewModelFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideDiscoverViewModelFactoryFactory implements Factory<DiscoverViewModelFactory> {
  /**
   * Not resolved at construction. The provider is consulted only inside get(), so building this
   * factory pulls in nothing yet.
   */
  private final Provider<ILockIconService> iconLockServiceProvider;

  public AppModule_ProvideDiscoverViewModelFactoryFactory(
      Provider<ILockIconService> iconLockServiceProvider) {
    this.iconLockServiceProvider = iconLockServiceProvider;
  }

  @Override
  public DiscoverViewModelFactory get() {
    return provideDiscoverViewModelFactory(iconLockServiceProvider.get());
  }

  public static AppModule_ProvideDiscoverViewModelFactoryFactory create(
      Provider<ILockIconService> iconLockServiceProvider) {
    return new AppModule_ProvideDiscoverViewModelFactoryFactory(iconLockServiceProvider);
  }

  /**
   * Throws NullPointerException when AppModule returns null.
   */
  public static DiscoverViewModelFactory provideDiscoverViewModelFactory(ILockIconService iconLockService) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideDiscoverViewModelFactory(iconLockService));
  }
}
