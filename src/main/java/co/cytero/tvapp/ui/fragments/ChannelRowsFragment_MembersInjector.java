/*
 * Gives ChannelRowsFragment its cache and data repositories from two Dagger providers. create and
 * the constructor only keep the providers. injectMembers takes one value from each, cache first
 * and data second, and writes it through the matching static setter, which can also be used on its
 * own to set just one field.
 */
package co.cytero.tvapp.ui.fragments;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChannelRowsFragment_MembersInjector implements MembersInjector<ChannelRowsFragment> {
  private final Provider<ICacheRepository> mCacheRepositoryProvider;

  private final Provider<IDataRepository> mDataRepositoryProvider;

  public ChannelRowsFragment_MembersInjector(Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider) {
    this.mCacheRepositoryProvider = mCacheRepositoryProvider;
    this.mDataRepositoryProvider = mDataRepositoryProvider;
  }

  public static MembersInjector<ChannelRowsFragment> create(Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider) {
    return new ChannelRowsFragment_MembersInjector(mCacheRepositoryProvider, mDataRepositoryProvider);
  }

  @Override
  public void injectMembers(ChannelRowsFragment instance) {
    // Nothing is read from the providers until this call, so the providers can exist before the
    // objects they supply.
    injectMCacheRepository(instance, mCacheRepositoryProvider.get());
    injectMDataRepository(instance, mDataRepositoryProvider.get());
  }

  public static void injectMCacheRepository(ChannelRowsFragment instance, ICacheRepository mCacheRepository) {
    instance.mCacheRepository = mCacheRepository;
  }

  public static void injectMDataRepository(ChannelRowsFragment instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }
}
