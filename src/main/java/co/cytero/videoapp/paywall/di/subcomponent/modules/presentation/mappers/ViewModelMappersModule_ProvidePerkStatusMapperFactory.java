/*
 * Supplies the Mapper that turns a list of Perk into a list of PerkStatus. It takes
 * StringResources from its provider and passes it to
 * ViewModelMappersModule.providePerkStatusMapper.
 */
package co.cytero.videoapp.paywall.di.subcomponent.modules.presentation.mappers;

import co.cytero.common.patterns.Mapper;
import co.cytero.common.platform.StringResources;
import co.cytero.videoapp.paywall.domain.entities.Perk;
import co.cytero.videoapp.paywall.presentation.entities.PerkStatus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class ViewModelMappersModule_ProvidePerkStatusMapperFactory implements Factory<Mapper<List<Perk>, List<PerkStatus>>> {
  private final Provider<StringResources> stringResourcesProvider;

  public ViewModelMappersModule_ProvidePerkStatusMapperFactory(
      Provider<StringResources> stringResourcesProvider) {
    this.stringResourcesProvider = stringResourcesProvider;
  }

  @Override
  public Mapper<List<Perk>, List<PerkStatus>> get() {
    // StringResources is taken from the provider on every call, and the module method is run again
    // for each result.
    return providePerkStatusMapper(stringResourcesProvider.get());
  }

  public static ViewModelMappersModule_ProvidePerkStatusMapperFactory create(
      Provider<StringResources> stringResourcesProvider) {
    return new ViewModelMappersModule_ProvidePerkStatusMapperFactory(stringResourcesProvider);
  }

  public static Mapper<List<Perk>, List<PerkStatus>> providePerkStatusMapper(
      StringResources stringResources) {
    // Any null result from the module is turned into a NullPointerException, so callers never
    // receive a null mapper.
    return Preconditions.checkNotNullFromProvides(ViewModelMappersModule.providePerkStatusMapper(stringResources));
  }
}
