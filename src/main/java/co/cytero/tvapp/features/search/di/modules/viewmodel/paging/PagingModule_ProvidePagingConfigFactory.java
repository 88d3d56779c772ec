/*
 * Supplies the PagingConfig used by search paging by calling PagingModule.providePagingConfig on
 * each get(), wrapped in a null check.
 */
package co.cytero.tvapp.features.search.di.modules.viewmodel.paging;

import co.cytero.tvapp.features.search.presentation.paging.PagingConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PagingModule_ProvidePagingConfigFactory implements Factory<PagingConfig> {
  @Override
  public PagingConfig get() {
    return providePagingConfig();
  }

  public static PagingModule_ProvidePagingConfigFactory create() {
    // The factory is stateless, so one lazily created instance held in InstanceHolder serves all
    // callers.
    return InstanceHolder.INSTANCE;
  }

  public static PagingConfig providePagingConfig() {
    return Preconditions.checkNotNullFromProvides(PagingModule.providePagingConfig());
  }

  private static final class InstanceHolder {
    private static final PagingModule_ProvidePagingConfigFactory INSTANCE = new PagingModule_ProvidePagingConfigFactory();
  }
}
