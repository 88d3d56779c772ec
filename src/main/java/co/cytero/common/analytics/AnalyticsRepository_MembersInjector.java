/*
 * Dagger members injector for AnalyticsRepository. On each call, injectMembers asks the provider
 * for a CyteroApi and passes it to injectMCyteroApi, which writes the field directly and can also
 * be called on its own.
 */
package co.cytero.common.analytics;

import co.cytero.videoapp.api.CyteroApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AnalyticsRepository_MembersInjector implements MembersInjector<AnalyticsRepository> {
  private final Provider<CyteroApi> mCyteroApiProvider;

  public AnalyticsRepository_MembersInjector(
      Provider<CyteroApi> mCyteroApiProvider) {
    this.mCyteroApiProvider = mCyteroApiProvider;
  }

  public static MembersInjector<AnalyticsRepository> create(
      Provider<CyteroApi> mCyteroApiProvider) {
    return new AnalyticsRepository_MembersInjector(mCyteroApiProvider);
  }

  @Override
  public void injectMembers(AnalyticsRepository instance) {
    injectMCyteroApi(instance, mCyteroApiProvider.get());
  }

  /**
   * Writes the field directly, so mCyteroApi must not be private.
   */
  public static void injectMCyteroApi(AnalyticsRepository instance, CyteroApi mCyteroApi) {
    instance.mCyteroApi = mCyteroApi;
  }
}
