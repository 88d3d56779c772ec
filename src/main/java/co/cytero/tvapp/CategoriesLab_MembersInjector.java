/*
 * Fills CategoriesLab's two injectable fields, the ads manager and the data repository, from two
 * providers. injectMembers reads each provider once per call and assigns the fields in that order.
 * The static inject methods set a single field directly. The fields are written by plain
 * assignment, so they cannot be private in CategoriesLab.
 */
package co.cytero.tvapp;

import co.cytero.common.data.IDataRepository;
import co.cytero.videoapp.ads.IAdsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CategoriesLab_MembersInjector implements MembersInjector<CategoriesLab> {
  private final Provider<IAdsManager> mAdsManagerProvider;

  private final Provider<IDataRepository> mDataRepositoryProvider;

  public CategoriesLab_MembersInjector(Provider<IAdsManager> mAdsManagerProvider,
      Provider<IDataRepository> mDataRepositoryProvider) {
    this.mAdsManagerProvider = mAdsManagerProvider;
    this.mDataRepositoryProvider = mDataRepositoryProvider;
  }

  public static MembersInjector<CategoriesLab> create(Provider<IAdsManager> mAdsManagerProvider,
      Provider<IDataRepository> mDataRepositoryProvider) {
    return new CategoriesLab_MembersInjector(mAdsManagerProvider, mDataRepositoryProvider);
  }

  @Override
  public void injectMembers(CategoriesLab instance) {
    // Each injection calls get() again, so the provider's scope decides whether two CategoriesLab
    // instances share these objects.
    injectMAdsManager(instance, mAdsManagerProvider.get());
    injectMDataRepository(instance, mDataRepositoryProvider.get());
  }

  public static void injectMAdsManager(CategoriesLab instance, IAdsManager mAdsManager) {
    instance.mAdsManager = mAdsManager;
  }

  public static void injectMDataRepository(CategoriesLab instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }
}
