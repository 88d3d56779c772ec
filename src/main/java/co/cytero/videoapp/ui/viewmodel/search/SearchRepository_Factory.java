/*
 * Dagger Factory that builds a SearchRepository from a Context Provider, either through get() or
 * through the static newInstance for a Context already at hand.
 */
package co.cytero.videoapp.ui.viewmodel.search;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchRepository_Factory implements Factory<SearchRepository> {
  private final Provider<Context> contextProvider;

  public SearchRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SearchRepository get() {
    // Each call asks the provider for a Context and constructs a new repository; no instance is
    // kept here.
    return newInstance(contextProvider.get());
  }

  public static SearchRepository_Factory create(Provider<Context> contextProvider) {
    return new SearchRepository_Factory(contextProvider);
  }

  public static SearchRepository newInstance(Context context) {
    return new SearchRepository(context);
  }
}
