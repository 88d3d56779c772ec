/*
 * Supplies a CastButtonStatusHolder by resolving a CastConfigurationProvider only when get() runs
 * and passing it to EpgModule.provideCastEnableStatusHolder, whose result the static proxy checks
 * for null.
 */
package co.cytero.di.modules.app;

import co.cytero.videoapp.playback.CastConfigurationProvider;
import co.cytero.videoapp.ui.fragment.actionBar.CastButtonStatusHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EpgModule_ProvideCastEnableStatusHolderFactory implements Factory<CastButtonStatusHolder> {
  private final Provider<CastConfigurationProvider> castConfigurationProvider;

  public EpgModule_ProvideCastEnableStatusHolderFactory(
      Provider<CastConfigurationProvider> castConfigurationProvider) {
    this.castConfigurationProvider = castConfigurationProvider;
  }

  @Override
  public CastButtonStatusHolder get() {
    // No caching happens here: every call resolves the cast configuration again and invokes the
    // module method again.
    return provideCastEnableStatusHolder(castConfigurationProvider.get());
  }

  public static EpgModule_ProvideCastEnableStatusHolderFactory create(
      Provider<CastConfigurationProvider> castConfigurationProvider) {
    return new EpgModule_ProvideCastEnableStatusHolderFactory(castConfigurationProvider);
  }

  /** Proxies {@link EpgModule#provideCastEnableStatusHolder(CastConfigurationProvider)}. */
  public static CastButtonStatusHolder provideCastEnableStatusHolder(CastConfigurationProvider castConfigurationProvider) {
    // A null holder from the module method becomes a NullPointerException; a caller that already
    // holds a CastConfigurationProvider can call this directly.
    return Preconditions.checkNotNullFromProvides(EpgModule.provideCastEnableStatusHolder(castConfigurationProvider));
  }
}
