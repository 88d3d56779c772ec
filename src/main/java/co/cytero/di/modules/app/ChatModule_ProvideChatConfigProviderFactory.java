/*
 * Supplies a ChatConfigProvider by keeping a DeviceIdProvider and ApplicationSettings behind
 * Providers until get(), then passing both to ChatModule.provideChatConfigProvider through the
 * static proxy, which rejects a null result.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.chat.ChatConfigProvider;
import co.cytero.core.data.platform.DeviceIdProvider;
import co.cytero.videoapp.util.ApplicationSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ChatModule_ProvideChatConfigProviderFactory implements Factory<ChatConfigProvider> {
  private final Provider<DeviceIdProvider> deviceIdProvider;

  private final Provider<ApplicationSettings> appSettingsProvider;

  public ChatModule_ProvideChatConfigProviderFactory(
      Provider<DeviceIdProvider> deviceIdProvider,
      Provider<ApplicationSettings> appSettingsProvider) {
    this.deviceIdProvider = deviceIdProvider;
    this.appSettingsProvider = appSettingsProvider;
  }

  @Override
  public ChatConfigProvider get() {
    // The device id provider is resolved before the app settings; nothing is cached, so each call
    // resolves both again and invokes the module method anew.
    return provideChatConfigProvider(deviceIdProvider.get(), appSettingsProvider.get());
  }

  public static ChatModule_ProvideChatConfigProviderFactory create(
      Provider<DeviceIdProvider> deviceIdProvider,
      Provider<ApplicationSettings> appSettingsProvider) {
    return new ChatModule_ProvideChatConfigProviderFactory(deviceIdProvider, appSettingsProvider);
  }

  /** Proxies {@link ChatModule#provideChatConfigProvider(DeviceIdProvider, ApplicationSettings)}. */
  public static ChatConfigProvider provideChatConfigProvider(DeviceIdProvider deviceIdProvider, ApplicationSettings appSettings) {
    // Throws a NullPointerException rather than returning null when the module method yields null;
    // a caller that already holds both instances can call this directly and skip the providers.
    return Preconditions.checkNotNullFromProvides(ChatModule.provideChatConfigProvider(deviceIdProvider, appSettings));
  }
}
