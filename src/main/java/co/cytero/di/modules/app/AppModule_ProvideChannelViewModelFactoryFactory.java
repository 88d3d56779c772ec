/*
 * Supplies the channel details view-model factory, which AppModule builds from a lock icon service
 * read from its provider each time get() runs.
 */
package co.cytero.di.modules.app;

import co.cytero.common.funnel.lock.ILockIconService;
import co.cytero.videoapp.ui.fragment.channeldetails.ChannelViewModelFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideChannelViewModelFactoryFactory implements Factory<ChannelViewModelFactory> {
  /**
   * Kept as a provider rather than a value, so the service is not resolved until get() is called,
   * and each get() asks for it again.
   */
  private final Provider<ILockIconService> iconLockServiceProvider;

  public AppModule_ProvideChannelViewModelFactoryFactory(
      Provider<ILockIconService> iconLockServiceProvider) {
    this.iconLockServiceProvider = iconLockServiceProvider;
  }

  @Override
  public ChannelViewModelFactory get() {
    return provideChannelViewModelFactory(iconLockServiceProvider.get());
  }

  public static AppModule_ProvideChannelViewModelFactoryFactory create(
      Provider<ILockIconService> iconLockServiceProvider) {
    return new AppModule_ProvideChannelViewModelFactoryFactory(iconLockServiceProvider);
  }

  /**
   * Static form that takes the service directly. It turns a null from AppModule into a
   * NullPointerException instead of passing it on.
   */
  public static ChannelViewModelFactory provideChannelViewModelFactory(ILockIconService iconLockService) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideChannelViewModelFactory(iconLockService));
  }
}
