/*
 * Dagger member injection for ShareUrlHelper: each injectMembers call takes a value from the
 * provider and writes it straight into mDataRepository, so that field cannot be private.
 */
package co.cytero.videoapp.util;

import co.cytero.common.data.IDataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShareUrlHelper_MembersInjector implements MembersInjector<ShareUrlHelper> {
  private final Provider<IDataRepository> mDataRepositoryProvider;

  public ShareUrlHelper_MembersInjector(
      Provider<IDataRepository> mDataRepositoryProvider) {
    this.mDataRepositoryProvider = mDataRepositoryProvider;
  }

  public static MembersInjector<ShareUrlHelper> create(
      Provider<IDataRepository> mDataRepositoryProvider) {
    return new ShareUrlHelper_MembersInjector(mDataRepositoryProvider);
  }

  @Override
  public void injectMembers(ShareUrlHelper instance) {
    injectMDataRepository(instance, mDataRepositoryProvider.get());
  }

  /**
   * Static so a component can set the field without an injector instance.
   */
  public static void injectMDataRepository(ShareUrlHelper instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }
}
