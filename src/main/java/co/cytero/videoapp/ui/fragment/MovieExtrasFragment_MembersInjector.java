/*
 * Sets a MovieExtrasFragment's data repository field through Dagger's MembersInjector contract.
 * Each injectMembers call reads the provider again, so whether fragments share a repository
 * depends on the binding's scope. The static setter assigns a value directly for callers that
 * already have one.
 */
package co.cytero.videoapp.ui.fragment;

import co.cytero.common.data.IDataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MovieExtrasFragment_MembersInjector implements MembersInjector<MovieExtrasFragment> {
  private final Provider<IDataRepository> mDataRepositoryProvider;

  public MovieExtrasFragment_MembersInjector(
      Provider<IDataRepository> mDataRepositoryProvider) {
    this.mDataRepositoryProvider = mDataRepositoryProvider;
  }

  public static MembersInjector<MovieExtrasFragment> create(
      Provider<IDataRepository> mDataRepositoryProvider) {
    return new MovieExtrasFragment_MembersInjector(mDataRepositoryProvider);
  }

  @Override
  public void injectMembers(MovieExtrasFragment instance) {
    injectMDataRepository(instance, mDataRepositoryProvider.get());
  }

  public static void injectMDataRepository(MovieExtrasFragment instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }
}
