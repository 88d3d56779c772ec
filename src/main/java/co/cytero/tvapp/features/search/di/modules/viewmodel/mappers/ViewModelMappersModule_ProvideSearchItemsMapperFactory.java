/*
 * Exposes the mapper from SearchItem lists to SearchItemViewData lists. It is obtained from
 * ViewModelMappersModule each time get() runs.
 */
package co.cytero.tvapp.features.search.di.modules.viewmodel.mappers;

import co.cytero.common.patterns.Mapper;
import co.cytero.search.expose.services.entities.SearchItem;
import co.cytero.tvapp.features.search.presentation.viewdata.SearchItemViewData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class ViewModelMappersModule_ProvideSearchItemsMapperFactory implements Factory<Mapper<List<SearchItem>, List<SearchItemViewData>>> {
  @Override
  public Mapper<List<SearchItem>, List<SearchItemViewData>> get() {
    return provideSearchItemsMapper();
  }

  public static ViewModelMappersModule_ProvideSearchItemsMapperFactory create() {
    // Returns the one shared instance. The nested holder class is initialized, and the instance
    // built, only when this line first runs.
    return InstanceHolder.INSTANCE;
  }

  public static Mapper<List<SearchItem>, List<SearchItemViewData>> provideSearchItemsMapper() {
    // checkNotNullFromProvides turns a null module result into a NullPointerException at injection
    // time.
    return Preconditions.checkNotNullFromProvides(ViewModelMappersModule.provideSearchItemsMapper());
  }

  private static final class InstanceHolder {
    private static final ViewModelMappersModule_ProvideSearchItemsMapperFactory INSTANCE = new ViewModelMappersModule_ProvideSearchItemsMapperFactory();
  }
}
