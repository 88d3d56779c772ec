/*
 * Builds the Billing object from a Context and a GlobalDisposable by passing both to
 * AppModule.provideBilling, and fails fast if that returns null.
 */
package co.cytero.di.modules.app;

import android.content.Context;

import co.cytero.core.billing.Billing;
import co.cytero.extenstions.rx2.GlobalDisposable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideBillingFactory implements Factory<Billing> {
  private final Provider<Context> contextProvider;

  private final Provider<GlobalDisposable> disposablesProvider;

  public AppModule_ProvideBillingFactory(
      Provider<Context> contextProvider,
      Provider<GlobalDisposable> disposablesProvider) {
    this.contextProvider = contextProvider;
    this.disposablesProvider = disposablesProvider;
  }

  /**
   * Reads each provider on every call, Context first and then the disposables. This class caches
   * nothing, so whether callers share one Billing depends on how this factory is wrapped.
   */
  @Override
  public Billing get() {
    return provideBilling(contextProvider.get(), disposablesProvider.get());
  }

  public static AppModule_ProvideBillingFactory create(
      Provider<Context> contextProvider,
      Provider<GlobalDisposable> disposablesProvider) {
    return new AppModule_ProvideBillingFactory(contextProvider, disposablesProvider);
  }

  /**
   * Static entry point for callers that already hold both values and skip the providers. A null
   * module result raises NullPointerException.
   */
  public static Billing provideBilling(Context context, GlobalDisposable disposables) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideBilling(context, disposables));
  }
}
