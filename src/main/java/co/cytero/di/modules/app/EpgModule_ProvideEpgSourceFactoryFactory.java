/*
 * Builds an EpgSourceFactory from an EpgApiService, a TimelineProvider and an EpgConverter. The
 * three providers are stored untouched at construction. get() resolves them in that order and
 * forwards them to EpgModule.provideEpgSourceFactory through the static proxy, which turns a null
 * result into a NullPointerException.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.epg.EpgApiService;
import co.cytero.core.data.epg.EpgConverter;
import co.cytero.core.data.epg.EpgSourceFactory;
import co.cytero.core.data.epg.TimelineProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EpgModule_ProvideEpgSourceFactoryFactory implements Factory<EpgSourceFactory> {
  private final Provider<EpgApiService> epgApiServiceProvider;

  private final Provider<TimelineProvider> timelineProvider;

  private final Provider<EpgConverter> epgConverterProvider;

  public EpgModule_ProvideEpgSourceFactoryFactory(
      Provider<EpgApiService> epgApiServiceProvider,
      Provider<TimelineProvider> timelineProvider,
      Provider<EpgConverter> epgConverterProvider) {
    this.epgApiServiceProvider = epgApiServiceProvider;
    this.timelineProvider = timelineProvider;
    this.epgConverterProvider = epgConverterProvider;
  }

  @Override
  public EpgSourceFactory get() {
    // Each call resolves all three providers and runs the module method again, with nothing kept
    // between calls; an exception from any provider stops the call before the module method is
    // reached.
    return provideEpgSourceFactory(epgApiServiceProvider.get(), timelineProvider.get(), epgConverterProvider.get());
  }

  public static EpgModule_ProvideEpgSourceFactoryFactory create(
      Provider<EpgApiService> epgApiServiceProvider,
      Provider<TimelineProvider> timelineProvider,
      Provider<EpgConverter> epgConverterProvider) {
    return new EpgModule_ProvideEpgSourceFactoryFactory(epgApiServiceProvider, timelineProvider, epgConverterProvider);
  }

  /** Proxies {@link EpgModule#provideEpgSourceFactory(EpgApiService, TimelineProvider, EpgConverter)}. */
  public static EpgSourceFactory provideEpgSourceFactory(EpgApiService epgApiService, TimelineProvider timelineProvider, EpgConverter epgConverter) {
    // Returns the module's EpgSourceFactory unchanged once it is known to be non-null.
    return Preconditions.checkNotNullFromProvides(EpgModule.provideEpgSourceFactory(epgApiService, timelineProvider, epgConverter));
  }
}
