/*
 * Supplies a PlaybackChannelProvider, built by PlaybackModule.providePlaybackChannelProvider from
 * a data repository and a cache repository. Each get() asks both providers for their current
 * instance, data repository first, and hands them to the static helper. The two repositories are
 * only passed through here; the module method decides how they are combined.
 */
package co.cytero.di.modules.app;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.core.data.playback.data.PlaybackChannelProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaybackModule_ProvidePlaybackChannelProviderFactory implements Factory<PlaybackChannelProvider> {
  private final Provider<IDataRepository> dataRepositoryProvider;

  private final Provider<ICacheRepository> cacheRepositoryProvider;

  public PlaybackModule_ProvidePlaybackChannelProviderFactory(
      Provider<IDataRepository> dataRepositoryProvider,
      Provider<ICacheRepository> cacheRepositoryProvider) {
    this.dataRepositoryProvider = dataRepositoryProvider;
    this.cacheRepositoryProvider = cacheRepositoryProvider;
  }

  @Override
  public PlaybackChannelProvider get() {
    return providePlaybackChannelProvider(dataRepositoryProvider.get(), cacheRepositoryProvider.get());
  }

  public static PlaybackModule_ProvidePlaybackChannelProviderFactory create(
      Provider<IDataRepository> dataRepositoryProvider,
      Provider<ICacheRepository> cacheRepositoryProvider) {
    return new PlaybackModule_ProvidePlaybackChannelProviderFactory(dataRepositoryProvider, cacheRepositoryProvider);
  }

  public static PlaybackChannelProvider providePlaybackChannelProvider(
      IDataRepository dataRepository, ICacheRepository cacheRepository) {
    // Any null returned by the module method is turned into a NullPointerException, so callers may
    // rely on getting a non-null provider.
    return Preconditions.checkNotNullFromProvides(PlaybackModule.providePlaybackChannelProvider(dataRepository, cacheRepository));
  }
}
