/*
 * Builds the Ketch-backed PrivacyProvider from KetchStorage and KetchProvider via
 * PrivacyModule.provideKetchPrivacyProvider. Its two input types match the outputs of the
 * KetchStorage and KetchProvider factories in this package. get() resolves storage first, then the
 * provider, and delegates to the static helper.
 */
package co.cytero.di.modules.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.powr.privacy.PrivacyProvider;
import tv.powr.privacy.ketch.data.KetchStorage;
import tv.powr.privacy.ketch.domain.KetchProvider;

public final class PrivacyModule_ProvideKetchPrivacyProviderFactory implements Factory<PrivacyProvider> {
  private final Provider<KetchStorage> storageProvider;

  private final Provider<KetchProvider> ketchProvider;

  public PrivacyModule_ProvideKetchPrivacyProviderFactory(Provider<KetchStorage> storageProvider,
      Provider<KetchProvider> ketchProvider) {
    this.storageProvider = storageProvider;
    this.ketchProvider = ketchProvider;
  }

  @Override
  public PrivacyProvider get() {
    return provideKetchPrivacyProvider(storageProvider.get(), ketchProvider.get());
  }

  public static PrivacyModule_ProvideKetchPrivacyProviderFactory create(
      Provider<KetchStorage> storageProvider, Provider<KetchProvider> ketchProvider) {
    return new PrivacyModule_ProvideKetchPrivacyProviderFactory(storageProvider, ketchProvider);
  }

  public static PrivacyProvider provideKetchPrivacyProvider(KetchStorage storage,
      KetchProvider ketchProvider) {
    // A null result is refused with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(PrivacyModule.provideKetchPrivacyProvider(storage, ketchProvider));
  }
}
