/*
 * Creates KetchStorage from an Android Context via PrivacyModule.provideKetchStorage. get()
 * resolves the Context on every call and passes it to the static helper; the result's type matches
 * the storage input of the Ketch privacy provider factory.
 */
package co.cytero.di.modules.app;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.powr.privacy.ketch.data.KetchStorage;

public final class PrivacyModule_ProvideKetchStorageFactory implements Factory<KetchStorage> {
  private final Provider<Context> contextProvider;

  public PrivacyModule_ProvideKetchStorageFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public KetchStorage get() {
    return provideKetchStorage(contextProvider.get());
  }

  public static PrivacyModule_ProvideKetchStorageFactory create(Provider<Context> contextProvider) {
    return new PrivacyModule_ProvideKetchStorageFactory(contextProvider);
  }

  public static KetchStorage provideKetchStorage(Context context) {
    // Throws NullPointerException if no storage is returned.
    return Preconditions.checkNotNullFromProvides(PrivacyModule.provideKetchStorage(context));
  }
}
