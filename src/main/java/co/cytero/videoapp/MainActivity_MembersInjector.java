/*
 * Fills nine dependencies into a MainActivity by taking one instance from each Provider and
 * writing it straight into the matching field. The constructor and create only store the
 * providers; nothing is resolved until injectMembers runs. injectMembers calls get() on every
 * provider each time it is invoked. The orientation repository is set through
 * BaseActivity_MembersInjector, while the other eight go through this class's static setters,
 * which can also be called one at a time to set a single field.
 */
package co.cytero.videoapp;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.common.data.PrepareManager;
import co.cytero.core.BaseActivity_MembersInjector;
import co.cytero.videoapp.ads.IAdsManager;
import co.cytero.videoapp.domain.auth.AuthInteractorPhone;
import co.cytero.videoapp.repositories.IOrientationRepository;
import co.cytero.videoapp.repositories.IPlaybackRepository;
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository;
import co.cytero.videoapp.ui.viewmodel.search.ISearchRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Feeds the field set through BaseActivity_MembersInjector. Each of the other eight providers
   * feeds the MainActivity field set by the setter of the same name.
   */
  private final Provider<IOrientationRepository> orientationRepositoryProvider;

  private final Provider<IAdsManager> mAdsManagerProvider;

  private final Provider<ISearchRepository> searchRepositoryProvider;

  private final Provider<IHistoryProgressRepository> historyProgressRepositoryProvider;

  private final Provider<ICacheRepository> mCacheRepositoryProvider;

  private final Provider<IDataRepository> mDataRepositoryProvider;

  private final Provider<AuthInteractorPhone> authInteractorPhoneProvider;

  private final Provider<PrepareManager> mPrepareManagerProvider;

  private final Provider<IPlaybackRepository> mPlaybackRepositoryProvider;

  public MainActivity_MembersInjector(
      Provider<IOrientationRepository> orientationRepositoryProvider,
      Provider<IAdsManager> mAdsManagerProvider,
      Provider<ISearchRepository> searchRepositoryProvider,
      Provider<IHistoryProgressRepository> historyProgressRepositoryProvider,
      Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<AuthInteractorPhone> authInteractorPhoneProvider,
      Provider<PrepareManager> mPrepareManagerProvider,
      Provider<IPlaybackRepository> mPlaybackRepositoryProvider) {
    this.orientationRepositoryProvider = orientationRepositoryProvider;
    this.mAdsManagerProvider = mAdsManagerProvider;
    this.searchRepositoryProvider = searchRepositoryProvider;
    this.historyProgressRepositoryProvider = historyProgressRepositoryProvider;
    this.mCacheRepositoryProvider = mCacheRepositoryProvider;
    this.mDataRepositoryProvider = mDataRepositoryProvider;
    this.authInteractorPhoneProvider = authInteractorPhoneProvider;
    this.mPrepareManagerProvider = mPrepareManagerProvider;
    this.mPlaybackRepositoryProvider = mPlaybackRepositoryProvider;
  }

  /**
   * Same as the constructor. Every argument has a distinct Provider type, so swapping two of them
   * fails to compile.
   */
  public static MembersInjector<MainActivity> create(
      Provider<IOrientationRepository> orientationRepositoryProvider,
      Provider<IAdsManager> mAdsManagerProvider,
      Provider<ISearchRepository> searchRepositoryProvider,
      Provider<IHistoryProgressRepository> historyProgressRepositoryProvider,
      Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<AuthInteractorPhone> authInteractorPhoneProvider,
      Provider<PrepareManager> mPrepareManagerProvider,
      Provider<IPlaybackRepository> mPlaybackRepositoryProvider) {
    return new MainActivity_MembersInjector(orientationRepositoryProvider, mAdsManagerProvider, searchRepositoryProvider, historyProgressRepositoryProvider, mCacheRepositoryProvider, mDataRepositoryProvider, authInteractorPhoneProvider, mPrepareManagerProvider, mPlaybackRepositoryProvider);
  }

  /**
   * Whether get() returns a new or a shared object depends on each provider. If a provider throws,
   * the fields set before it stay set and the later ones are left untouched.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    // The field from the BaseActivity side is set first, then the MainActivity fields in
    // declaration order.
    BaseActivity_MembersInjector.injectOrientationRepository(instance, orientationRepositoryProvider.get());
    injectMAdsManager(instance, mAdsManagerProvider.get());
    injectSearchRepository(instance, searchRepositoryProvider.get());
    injectHistoryProgressRepository(instance, historyProgressRepositoryProvider.get());
    injectMCacheRepository(instance, mCacheRepositoryProvider.get());
    injectMDataRepository(instance, mDataRepositoryProvider.get());
    injectAuthInteractorPhone(instance, authInteractorPhoneProvider.get());
    injectMPrepareManager(instance, mPrepareManagerProvider.get());
    injectMPlaybackRepository(instance, mPlaybackRepositoryProvider.get());
  }

  /**
   * The setters assign fields directly, so those fields cannot be private. A null argument is
   * stored as it is.
   */
  public static void injectMAdsManager(MainActivity instance, IAdsManager mAdsManager) {
    instance.mAdsManager = mAdsManager;
  }

  public static void injectSearchRepository(MainActivity instance,
      ISearchRepository searchRepository) {
    instance.searchRepository = searchRepository;
  }

  public static void injectHistoryProgressRepository(MainActivity instance,
      IHistoryProgressRepository historyProgressRepository) {
    instance.historyProgressRepository = historyProgressRepository;
  }

  public static void injectMCacheRepository(MainActivity instance,
      ICacheRepository mCacheRepository) {
    instance.mCacheRepository = mCacheRepository;
  }

  public static void injectMDataRepository(MainActivity instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }

  public static void injectAuthInteractorPhone(MainActivity instance,
      AuthInteractorPhone authInteractorPhone) {
    instance.authInteractorPhone = authInteractorPhone;
  }

  public static void injectMPrepareManager(MainActivity instance, PrepareManager mPrepareManager) {
    instance.mPrepareManager = mPrepareManager;
  }

  public static void injectMPlaybackRepository(MainActivity instance,
      IPlaybackRepository mPlaybackRepository) {
    instance.mPlaybackRepository = mPlaybackRepository;
  }
}
