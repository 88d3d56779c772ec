/*
 * Dagger factory for StringResources: get() takes the Context from its provider at call time and
 * hands it to ResourcesModule, and create() returns a fresh factory per Context provider rather
 * than a shared one.
 */
package co.cytero.di.modules.app.platform;

import android.content.Context;

import co.cytero.common.platform.StringResources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ResourcesModule_ProvideStringResourcesFactory implements Factory<StringResources> {
  private final Provider<Context> contextProvider;

  public ResourcesModule_ProvideStringResourcesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public StringResources get() {
    return provideStringResources(contextProvider.get());
  }

  public static ResourcesModule_ProvideStringResourcesFactory create(
      Provider<Context> contextProvider) {
    return new ResourcesModule_ProvideStringResourcesFactory(contextProvider);
  }

  public static StringResources provideStringResources(Context context) {
    // The module's result must be non-null, or this throws.
    return Preconditions.checkNotNullFromProvides(ResourcesModule.provideStringResources(context));
  }
}
