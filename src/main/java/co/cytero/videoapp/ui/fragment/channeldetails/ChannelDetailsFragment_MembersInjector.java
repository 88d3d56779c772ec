/*
 * Fills a ChannelDetailsFragment's cache repository, data repository and channel view model
 * factory fields after construction, following Dagger's MembersInjector contract. The three
 * providers are fixed when the injector is made. Each injectMembers call reads every provider once
 * and assigns the results through the static setters, in the order cache, data, factory. The
 * setters write the fragment's lateinit fields directly, so reading any of them before this runs
 * throws.
 */
package co.cytero.videoapp.ui.fragment.channeldetails;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChannelDetailsFragment_MembersInjector implements MembersInjector<ChannelDetailsFragment> {
  private final Provider<ICacheRepository> mCacheRepositoryProvider;

  private final Provider<IDataRepository> mDataRepositoryProvider;

  private final Provider<ChannelViewModelFactory> channelViewModelFactoryProvider;

  public ChannelDetailsFragment_MembersInjector(
      Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<ChannelViewModelFactory> channelViewModelFactoryProvider) {
    this.mCacheRepositoryProvider = mCacheRepositoryProvider;
    this.mDataRepositoryProvider = mDataRepositoryProvider;
    this.channelViewModelFactoryProvider = channelViewModelFactoryProvider;
  }

  public static MembersInjector<ChannelDetailsFragment> create(
      Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<ChannelViewModelFactory> channelViewModelFactoryProvider) {
    return new ChannelDetailsFragment_MembersInjector(mCacheRepositoryProvider, mDataRepositoryProvider, channelViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ChannelDetailsFragment instance) {
    // get runs on every call, so sharing between fragments depends on each binding's scope.
    injectMCacheRepository(instance, mCacheRepositoryProvider.get());
    injectMDataRepository(instance, mDataRepositoryProvider.get());
    injectChannelViewModelFactory(instance, channelViewModelFactoryProvider.get());
  }

  public static void injectMCacheRepository(ChannelDetailsFragment instance, ICacheRepository mCacheRepository) {
    instance.mCacheRepository = mCacheRepository;
  }

  public static void injectMDataRepository(ChannelDetailsFragment instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }

  /**
   * Static so generated code that already holds a factory can set it without a provider.
   */
  public static void injectChannelViewModelFactory(ChannelDetailsFragment instance, ChannelViewModelFactory channelViewModelFactory) {
    instance.channelViewModelFactory = channelViewModelFactory;
  }
}
