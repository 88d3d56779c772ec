/*
 * Sets the one injected field of a CyteroChromecastPlayer, its ads manager, for Dagger.
 * injectMembers takes a value from the provider held since construction and writes it through the
 * static setter.
 */
package co.cytero.videoapp.playback.chromecast;

import co.cytero.videoapp.ads.IAdsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CyteroChromecastPlayer_MembersInjector implements MembersInjector<CyteroChromecastPlayer> {
  private final Provider<IAdsManager> mAdsManagerProvider;

  public CyteroChromecastPlayer_MembersInjector(
      Provider<IAdsManager> mAdsManagerProvider) {
    this.mAdsManagerProvider = mAdsManagerProvider;
  }

  public static MembersInjector<CyteroChromecastPlayer> create(
      Provider<IAdsManager> mAdsManagerProvider) {
    return new CyteroChromecastPlayer_MembersInjector(mAdsManagerProvider);
  }

  /**
   * The field is public and not final, so it stays null until this has run.
   */
  @Override
  public void injectMembers(CyteroChromecastPlayer instance) {
    injectMAdsManager(instance, mAdsManagerProvider.get());
  }

  public static void injectMAdsManager(CyteroChromecastPlayer instance, IAdsManager mAdsManager) {
    instance.mAdsManager = mAdsManager;
  }
}
