/*
 * Provides a ContentInfoProvider, built by PlaybackModule.provideVideoInfoProvider from a data
 * repository and a cache repository. The playback channel provider factory takes the same two
 * dependencies, but each factory calls its own module method. get() resolves the repositories in
 * order on every call and delegates to the static helper, holding no result of its own.
 */
package co.cytero.di.modules.app;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.core.data.playback.data.ContentInfoProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaybackModule_ProvideVideoInfoProviderFactory implements Factory<ContentInfoProvider> {
  private final Provider<IDataRepository> dataRepositoryProvider;

  private final Provider<ICacheRepository> cacheRepositoryProvider;

  public PlaybackModule_ProvideVideoInfoProviderFactory(
      Provider<IDataRepository> dataRepositoryProvider,
      Provider<ICacheRepository> cacheRepositoryProvider) {
    this.dataRepositoryProvider = dataRepositoryProvider;
    this.cacheRepositoryProvider = cacheRepositoryProvider;
  }

  @Override
  public ContentInfoProvider get() {
    return provideVideoInfoProvider(dataRepositoryProvider.get(), cacheRepositoryProvider.get());
  }

  public static PlaybackModule_ProvideVideoInfoProviderFactory create(
      Provider<IDataRepository> dataRepositoryProvider,
      Provider<ICacheRepository> cacheRepositoryProvider) {
    return new PlaybackModule_ProvideVideoInfoProviderFactory(dataRepositoryProvider, cacheRepositoryProvider);
  }

  public static ContentInfoProvider provideVideoInfoProvider(
      IDataRepository dataRepository, ICacheRepository cacheRepository) {
    // Fails with NullPointerException when the module method returns null, instead of returning
    // that null to the caller.
    return Preconditions.checkNotNullFromProvides(PlaybackModule.provideVideoInfoProvider(dataRepository, cacheRepository));
  }
}
