/*
 * Provides the paywall's external user session service to Dagger from the module's parameterless
 * static method; because nothing is injected, every create() call returns the same holder-held
 * factory.
 */
package co.cytero.di.modules.paywall;

import co.cytero.videoapp.paywall.expose.dependencies.services.ExternalUserSessionService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PayWallDependenciesModule_ProvideUserSessionServiceFactory implements Factory<ExternalUserSessionService> {
  @Override
  public ExternalUserSessionService get() {
    return provideUserSessionService();
  }

  public static PayWallDependenciesModule_ProvideUserSessionServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ExternalUserSessionService provideUserSessionService() {
    // A null from the module fails here with an exception instead of reaching injection sites.
    return Preconditions.checkNotNullFromProvides(PayWallDependenciesModule.provideUserSessionService());
  }

  private static final class InstanceHolder {
    private static final PayWallDependenciesModule_ProvideUserSessionServiceFactory INSTANCE = new PayWallDependenciesModule_ProvideUserSessionServiceFactory();
  }
}
