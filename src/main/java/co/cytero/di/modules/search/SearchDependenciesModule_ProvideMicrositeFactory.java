/*
 * Supplies the microsite string from SearchDependenciesModule.provideMicrosite, which takes no
 * inputs, so one shared factory serves every caller.
 */
package co.cytero.di.modules.search;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchDependenciesModule_ProvideMicrositeFactory implements Factory<String> {
  @Override
  public String get() {
    return provideMicrosite();
  }

  public static SearchDependenciesModule_ProvideMicrositeFactory create() {
    // The holder class is loaded only on first use, so the single instance is created lazily.
    return InstanceHolder.INSTANCE;
  }

  public static String provideMicrosite() {
    return Preconditions.checkNotNullFromProvides(SearchDependenciesModule.provideMicrosite());
  }

  private static final class InstanceHolder {
    private static final SearchDependenciesModule_ProvideMicrositeFactory INSTANCE = new SearchDependenciesModule_ProvideMicrositeFactory();
  }
}
