/*
 * Gives an EpgFragment its banner view controller factory by taking it from a stored provider when
 * injectMembers runs and assigning it directly to the fragment's non-private field.
 */
package co.cytero.videoapp.ui.fragment.epg;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.powr.banner.api.BannerViewController;

public final class EpgFragment_MembersInjector implements MembersInjector<EpgFragment> {
  private final Provider<BannerViewController.Factory> bannerViewControllerFactoryProvider;

  public EpgFragment_MembersInjector(
      Provider<BannerViewController.Factory> bannerViewControllerFactoryProvider) {
    this.bannerViewControllerFactoryProvider = bannerViewControllerFactoryProvider;
  }

  public static MembersInjector<EpgFragment> create(
      Provider<BannerViewController.Factory> bannerViewControllerFactoryProvider) {
    return new EpgFragment_MembersInjector(bannerViewControllerFactoryProvider);
  }

  @Override
  public void injectMembers(EpgFragment instance) {
    // The factory is fetched from the provider on each injection call, so injecting the same
    // fragment twice may assign a different factory object, depending on the provider.
    injectBannerViewControllerFactory(instance, bannerViewControllerFactoryProvider.get());
  }

  public static void injectBannerViewControllerFactory(EpgFragment instance,
      BannerViewController.Factory bannerViewControllerFactory) {
    instance.bannerViewControllerFactory = bannerViewControllerFactory;
  }
}
