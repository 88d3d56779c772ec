/*
 * Supplies ScreenAnalytics from SearchDependenciesModule.provideScreenAnalytics. The module method
 * takes no inputs, so create() returns one shared factory with no state.
 */
package co.cytero.di.modules.search;

import co.cytero.core.analytics.ScreenAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchDependenciesModule_ProvideScreenAnalyticsFactory implements Factory<ScreenAnalytics> {
  @Override
  public ScreenAnalytics get() {
    return provideScreenAnalytics();
  }

  public static SearchDependenciesModule_ProvideScreenAnalyticsFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ScreenAnalytics provideScreenAnalytics() {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // this binding never yields null.
    return Preconditions.checkNotNullFromProvides(SearchDependenciesModule.provideScreenAnalytics());
  }

  private static final class InstanceHolder {
    private static final SearchDependenciesModule_ProvideScreenAnalyticsFactory INSTANCE = new SearchDependenciesModule_ProvideScreenAnalyticsFactory();
  }
}
