/*
 * Dagger factory that builds a new SearchItemsMapper on every get call, while create hands out one
 * shared factory that the nested holder class sets up on first use.
 */
package co.cytero.tvapp.features.search.presentation.viewmodels.mappers;

import dagger.internal.Factory;

public final class SearchItemsMapper_Factory implements Factory<SearchItemsMapper> {
  @Override
  public SearchItemsMapper get() {
    return newInstance();
  }

  public static SearchItemsMapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SearchItemsMapper newInstance() {
    return new SearchItemsMapper();
  }

  private static final class InstanceHolder {
    private static final SearchItemsMapper_Factory INSTANCE = new SearchItemsMapper_Factory();
  }
}
