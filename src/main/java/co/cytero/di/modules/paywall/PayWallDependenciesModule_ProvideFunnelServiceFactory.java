/*
 * Supplies the paywall's ExternalFunnelProvider. The provider has no dependencies, so create()
 * returns one shared factory. get() builds a new provider object through the module on every call,
 * since the binding is unscoped.
 */
package co.cytero.di.modules.paywall;

import co.cytero.videoapp.paywall.expose.dependencies.services.ExternalFunnelProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PayWallDependenciesModule_ProvideFunnelServiceFactory implements Factory<ExternalFunnelProvider> {
  @Override
  public ExternalFunnelProvider get() {
    return provideFunnelService();
  }

  public static PayWallDependenciesModule_ProvideFunnelServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ExternalFunnelProvider provideFunnelService() {
    return Preconditions.checkNotNullFromProvides(PayWallDependenciesModule.provideFunnelService());
  }

  /**
   * Lazy holder: the JVM builds INSTANCE thread-safely the first time create() reads it.
   */
  private static final class InstanceHolder {
    private static final PayWallDependenciesModule_ProvideFunnelServiceFactory INSTANCE = new PayWallDependenciesModule_ProvideFunnelServiceFactory();
  }
}
