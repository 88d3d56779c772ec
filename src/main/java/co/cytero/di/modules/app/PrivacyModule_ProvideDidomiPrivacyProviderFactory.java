/*
 * Wraps a DidomiProvider into a PrivacyProvider through
 * PrivacyModule.provideDidomiPrivacyProvider, also passing a Context. It is one of two
 * PrivacyProvider factories in this package; the other uses Ketch, and both types match inputs of
 * the resolving privacy provider factory. get() pulls the Context and DidomiProvider from their
 * providers on each call.
 */
package co.cytero.di.modules.app;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.powr.privacy.PrivacyProvider;
import tv.powr.privacy.didomi.DidomiProvider;

public final class PrivacyModule_ProvideDidomiPrivacyProviderFactory implements Factory<PrivacyProvider> {
  private final Provider<Context> contextProvider;

  private final Provider<DidomiProvider> didomiProvider;

  public PrivacyModule_ProvideDidomiPrivacyProviderFactory(Provider<Context> contextProvider,
      Provider<DidomiProvider> didomiProvider) {
    this.contextProvider = contextProvider;
    this.didomiProvider = didomiProvider;
  }

  @Override
  public PrivacyProvider get() {
    return provideDidomiPrivacyProvider(contextProvider.get(), didomiProvider.get());
  }

  public static PrivacyModule_ProvideDidomiPrivacyProviderFactory create(
      Provider<Context> contextProvider, Provider<DidomiProvider> didomiProvider) {
    return new PrivacyModule_ProvideDidomiPrivacyProviderFactory(contextProvider, didomiProvider);
  }

  public static PrivacyProvider provideDidomiPrivacyProvider(Context context,
      DidomiProvider didomiProvider) {
    // Returns the module's result only if it is non-null; otherwise throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(PrivacyModule.provideDidomiPrivacyProvider(context, didomiProvider));
  }
}
