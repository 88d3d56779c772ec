/*
 * Creates a CastContextProvider for injection from an Android Context and a
 * CastConfigurationProvider, delegating construction to
 * PlaybackModule.provideCastComponentFactory. get() resolves the Context first and the
 * configuration second, then calls the static helper. Both create and the constructor just keep
 * the two providers. The class itself keeps no built instance, so each get() runs the module
 * method again.
 */
package co.cytero.di.modules.app;

import android.content.Context;

import co.cytero.videoapp.playback.CastConfigurationProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.powr.videoplayer.impl.cast.factory.CastContextProvider;

public final class PlaybackModule_ProvideCastComponentFactoryFactory implements Factory<CastContextProvider> {
  private final Provider<Context> contextProvider;

  private final Provider<CastConfigurationProvider> castConfigurationProvider;

  public PlaybackModule_ProvideCastComponentFactoryFactory(Provider<Context> contextProvider,
                                                           Provider<CastConfigurationProvider> castConfigurationProvider) {
    this.contextProvider = contextProvider;
    this.castConfigurationProvider = castConfigurationProvider;
  }

  @Override
  public CastContextProvider get() {
    return provideCastComponentFactory(contextProvider.get(), castConfigurationProvider.get());
  }

  public static PlaybackModule_ProvideCastComponentFactoryFactory create(
      Provider<Context> contextProvider, Provider<CastConfigurationProvider> castConfigurationProvider) {
    return new PlaybackModule_ProvideCastComponentFactoryFactory(contextProvider, castConfigurationProvider);
  }

  public static CastContextProvider provideCastComponentFactory(Context context,
                                                                CastConfigurationProvider castConfigurationProvider) {
    // A null from the module method becomes a NullPointerException here instead of reaching the
    // injected field.
    return Preconditions.checkNotNullFromProvides(PlaybackModule.provideCastComponentFactory(context, castConfigurationProvider));
  }
}
