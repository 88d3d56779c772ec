/*
 * Supplies a VoiceInputEnabledProvider for injection by handing a Context, pulled from its
 * provider, to PlatformModule.provideVoiceInputEnabledProvider. The instance method get() goes
 * through the static helper, which other code can also call directly when it already holds a
 * Context.
 */
package co.cytero.di.modules.app;

import android.content.Context;

import co.cytero.tvapp.core.data.platform.VoiceInputEnabledProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlatformModule_ProvideVoiceInputEnabledProviderFactory implements Factory<VoiceInputEnabledProvider> {
  private final Provider<Context> contextProvider;

  public PlatformModule_ProvideVoiceInputEnabledProviderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public VoiceInputEnabledProvider get() {
    return provideVoiceInputEnabledProvider(contextProvider.get());
  }

  public static PlatformModule_ProvideVoiceInputEnabledProviderFactory create(
      Provider<Context> contextProvider) {
    return new PlatformModule_ProvideVoiceInputEnabledProviderFactory(contextProvider);
  }

  public static VoiceInputEnabledProvider provideVoiceInputEnabledProvider(Context context) {
    // Throws NullPointerException if the module method returns null, so a null never reaches the
    // place where the value is injected.
    return Preconditions.checkNotNullFromProvides(PlatformModule.provideVoiceInputEnabledProvider(context));
  }
}
