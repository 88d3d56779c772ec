/*
 * Exposes the mapper that turns domain Filter lists into FilterViewData lists. It delegates to
 * ViewModelMappersModule.provideFiltersMapper on every get() call and caches nothing itself.
 */
package co.cytero.tvapp.features.search.di.modules.viewmodel.mappers;

import co.cytero.common.patterns.Mapper;
import co.cytero.search.expose.services.entities.Filter;
import co.cytero.tvapp.features.search.presentation.viewdata.FilterViewData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class ViewModelMappersModule_ProvideFiltersMapperFactory implements Factory<Mapper<List<Filter>, List<FilterViewData>>> {
  @Override
  public Mapper<List<Filter>, List<FilterViewData>> get() {
    return provideFiltersMapper();
  }

  public static ViewModelMappersModule_ProvideFiltersMapperFactory create() {
    // Every caller shares one instance. The factory holds no state, and the holder class defers
    // creating that instance until create() is first called.
    return InstanceHolder.INSTANCE;
  }

  public static Mapper<List<Filter>, List<FilterViewData>> provideFiltersMapper() {
    // A null result from the module throws here instead of propagating.
    return Preconditions.checkNotNullFromProvides(ViewModelMappersModule.provideFiltersMapper());
  }

  private static final class InstanceHolder {
    private static final ViewModelMappersModule_ProvideFiltersMapperFactory INSTANCE = new ViewModelMappersModule_ProvideFiltersMapperFactory();
  }
}
