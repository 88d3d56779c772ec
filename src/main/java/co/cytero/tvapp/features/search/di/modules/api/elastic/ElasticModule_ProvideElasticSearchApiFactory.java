/*
 * Creates the Elastic search client from an Android Context through ElasticModule, either by a
 * direct static call or through a Factory that reads the context from its Provider on each get.
 * Both paths reject a null client.
 */
package co.cytero.tvapp.features.search.di.modules.api.elastic;

import android.content.Context;

import co.cytero.search.data.api.elastic.ElasticSearchApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ElasticModule_ProvideElasticSearchApiFactory implements Factory<ElasticSearchApi> {
  private final Provider<Context> contextProvider;

  public ElasticModule_ProvideElasticSearchApiFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ElasticSearchApi get() {
    // Reads the context anew on every call, so repeated get calls can yield different clients.
    return provideElasticSearchApi(contextProvider.get());
  }

  public static ElasticModule_ProvideElasticSearchApiFactory create(
      Provider<Context> contextProvider) {
    return new ElasticModule_ProvideElasticSearchApiFactory(contextProvider);
  }

  public static ElasticSearchApi provideElasticSearchApi(Context context) {
    // Throws a NullPointerException if ElasticModule returns null.
    return Preconditions.checkNotNullFromProvides(ElasticModule.provideElasticSearchApi(context));
  }
}
