/*
 * Supplies AppResources to the graph. get() resolves the Context provider on each call and passes
 * it to ResourcesModule.provideAppResources. Singleton reuse comes from the component's scoping,
 * not from this factory.
 */
package co.cytero.di.modules.app.platform;

import android.content.Context;

import co.cytero.common.platform.AppResources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ResourcesModule_ProvideAppResourcesFactory implements Factory<AppResources> {
  private final Provider<Context> contextProvider;

  public ResourcesModule_ProvideAppResourcesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppResources get() {
    return provideAppResources(contextProvider.get());
  }

  public static ResourcesModule_ProvideAppResourcesFactory create(Provider<Context> contextProvider) {
    return new ResourcesModule_ProvideAppResourcesFactory(contextProvider);
  }

  /**
   * Direct call for a caller already holding a Context. A null from the module throws here.
   */
  public static AppResources provideAppResources(Context context) {
    return Preconditions.checkNotNullFromProvides(ResourcesModule.provideAppResources(context));
  }
}
