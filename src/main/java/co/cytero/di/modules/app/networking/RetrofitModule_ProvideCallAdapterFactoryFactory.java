/*
 * Supplies the Retrofit CallAdapter.Factory from RetrofitModule with no inputs. It is one of the
 * four inputs the Retrofit factory combines.
 */
package co.cytero.di.modules.app.networking;

import retrofit2.CallAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RetrofitModule_ProvideCallAdapterFactoryFactory implements Factory<CallAdapter.Factory> {
  @Override
  public CallAdapter.Factory get() {
    return provideCallAdapterFactory();
  }

  public static RetrofitModule_ProvideCallAdapterFactoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Throws NullPointerException if the module returns null, so Retrofit is never configured with a
   * null adapter factory.
   */
  public static CallAdapter.Factory provideCallAdapterFactory() {
    return Preconditions.checkNotNullFromProvides(RetrofitModule.provideCallAdapterFactory());
  }

  private static final class InstanceHolder {
    private static final RetrofitModule_ProvideCallAdapterFactoryFactory INSTANCE = new RetrofitModule_ProvideCallAdapterFactoryFactory();
  }
}
