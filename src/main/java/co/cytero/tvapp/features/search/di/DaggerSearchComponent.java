/*
 * Wires the search feature's objects from a single SearchDependencies instance, and no method
 * stores what it builds, so each call runs the module provider methods again. Injecting a
 * SearchFragment goes from inject to injectSearchFragment to implFactory and then to
 * searchInteractor. The interactor pulls a FiltersRepository and a SearchService, and the service
 * wraps a SearchApi built from the Elastic client, a composite response mapper and the microsite
 * value. Each value taken from SearchDependencies is null-checked where it is used, so a null
 * surfaces while a graph is being built, not when the component is built.
 */
package co.cytero.tvapp.features.search.di;

import co.cytero.common.patterns.Mapper;
import co.cytero.search.data.api.SearchApi;
import co.cytero.search.data.api.elastic.ElasticSearchApi;
import co.cytero.search.data.api.elastic.SearchResponse;
import co.cytero.search.data.api.elastic.deserializers.moments.entities.Moment;
import co.cytero.search.data.api.elastic.deserializers.movies.entities.Movie;
import co.cytero.search.data.api.elastic.deserializers.videos.entities.Video;
import co.cytero.search.data.api.mappers.responses.SearchResponseMapper;
import co.cytero.search.domain.interactor.SearchInteractor;
import co.cytero.search.domain.repository.FiltersRepository;
import co.cytero.search.expose.services.SearchService;
import co.cytero.search.expose.services.entities.SearchResult;
import co.cytero.tvapp.features.search.di.modules.api.SearchApiModule;
import co.cytero.tvapp.features.search.di.modules.api.SearchApiModule_ProvideSearchApiFactory;
import co.cytero.tvapp.features.search.di.modules.api.elastic.ElasticModule;
import co.cytero.tvapp.features.search.di.modules.api.elastic.ElasticModule_ProvideElasticSearchApiFactory;
import co.cytero.tvapp.features.search.di.modules.api.mappers.SearchApiMappersModule;
import co.cytero.tvapp.features.search.di.modules.api.mappers.SearchApiMappersModule_ProvideCompositeMapperFactory;
import co.cytero.tvapp.features.search.di.modules.api.mappers.SearchApiMappersModule_ProvideMomentsResponseMapperFactory;
import co.cytero.tvapp.features.search.di.modules.api.mappers.SearchApiMappersModule_ProvideMoviesResponseMapperFactory;
import co.cytero.tvapp.features.search.di.modules.api.mappers.SearchApiMappersModule_ProvideSeriesResponseMapperFactory;
import co.cytero.tvapp.features.search.di.modules.api.mappers.SearchApiMappersModule_ProvideVideosResponseMapperFactory;
import co.cytero.tvapp.features.search.di.modules.domain.interactor.SearchInteractorModule;
import co.cytero.tvapp.features.search.di.modules.domain.interactor.SearchInteractorModule_ProvideInteractorFactory;
import co.cytero.tvapp.features.search.di.modules.domain.repositories.FilterRepositoryModule;
import co.cytero.tvapp.features.search.di.modules.domain.repositories.FilterRepositoryModule_ProvideFiltersRepositoryFactory;
import co.cytero.tvapp.features.search.di.modules.domain.services.SearchServiceModule;
import co.cytero.tvapp.features.search.di.modules.domain.services.SearchServiceModule_ProvideSearchServiceFactory;
import co.cytero.tvapp.features.search.di.modules.viewmodel.mappers.ViewModelMappersModule;
import co.cytero.tvapp.features.search.di.modules.viewmodel.mappers.ViewModelMappersModule_ProvideFiltersMapperFactory;
import co.cytero.tvapp.features.search.di.modules.viewmodel.mappers.ViewModelMappersModule_ProvideNavigationActionMapperFactory;
import co.cytero.tvapp.features.search.di.modules.viewmodel.mappers.ViewModelMappersModule_ProvideSearchItemsMapperFactory;
import co.cytero.tvapp.features.search.di.modules.viewmodel.paging.PagingModule;
import co.cytero.tvapp.features.search.di.modules.viewmodel.paging.PagingModule_ProvidePagingConfigFactory;
import co.cytero.tvapp.features.search.presentation.ui.fragments.SearchFragment;
import co.cytero.tvapp.features.search.presentation.ui.fragments.SearchFragment_MembersInjector;
import co.cytero.tvapp.features.search.presentation.viewmodels.SearchViewModel;

import dagger.internal.Preconditions;

public final class DaggerSearchComponent implements SearchComponent {
  /**
   * The only state the component holds. It supplies the context, cache repository, microsite,
   * string resources, data repository, application settings and schedulers.
   */
  private final SearchDependencies searchDependencies;

  /**
   * Only copies the field; Builder.build has already checked that searchDependencies is set.
   */
  private DaggerSearchComponent(Builder builder) {
    this.searchDependencies = builder.searchDependencies;
  }

  public static Builder builder() {
    return new Builder();
  }

  private ElasticSearchApi elasticSearchApi() {
    // checkNotNullFromComponent throws a NullPointerException if provideContext returns null,
    // instead of passing null into the module.
    return ElasticModule_ProvideElasticSearchApiFactory.provideElasticSearchApi(Preconditions.checkNotNullFromComponent(searchDependencies.provideContext()));
  }

  /**
   * Each of these three mapper methods calls provideCacheRepository on its own, so building one
   * composite mapper asks SearchDependencies for the cache repository three times.
   */
  private Mapper<SearchResponse<Movie>, SearchResult> mapperOfSearchResponseOfMovieAndSearchResult() {
    return SearchApiMappersModule_ProvideMoviesResponseMapperFactory.provideMoviesResponseMapper(Preconditions.checkNotNullFromComponent(searchDependencies.provideCacheRepository()));
  }

  private Mapper<SearchResponse<Video>, SearchResult> mapperOfSearchResponseOfVideoAndSearchResult() {
    return SearchApiMappersModule_ProvideVideosResponseMapperFactory.provideVideosResponseMapper(Preconditions.checkNotNullFromComponent(searchDependencies.provideCacheRepository()));
  }

  private Mapper<SearchResponse<Moment>, SearchResult> mapperOfSearchResponseOfMomentAndSearchResult() {
    return SearchApiMappersModule_ProvideMomentsResponseMapperFactory.provideMomentsResponseMapper(Preconditions.checkNotNullFromComponent(searchDependencies.provideCacheRepository()));
  }

  private SearchResponseMapper searchResponseMapper() {
    // The composite takes its parts in the order movies, series, videos, moments; the series
    // mapper is the only one built without any dependency.
    return SearchApiMappersModule_ProvideCompositeMapperFactory.provideCompositeMapper(mapperOfSearchResponseOfMovieAndSearchResult(), SearchApiMappersModule_ProvideSeriesResponseMapperFactory.provideSeriesResponseMapper(), mapperOfSearchResponseOfVideoAndSearchResult(), mapperOfSearchResponseOfMomentAndSearchResult());
  }

  private SearchApi searchApi() {
    // A single call builds a new Elastic client and four new response mappers before the microsite
    // value is read.
    return SearchApiModule_ProvideSearchApiFactory.provideSearchApi(elasticSearchApi(), searchResponseMapper(), Preconditions.checkNotNullFromComponent(searchDependencies.provideMicrosite()));
  }

  private FiltersRepository filtersRepository() {
    // provideStringResources is also read in implFactory, so one fragment injection requests it
    // twice.
    return FilterRepositoryModule_ProvideFiltersRepositoryFactory.provideFiltersRepository(Preconditions.checkNotNullFromComponent(searchDependencies.provideStringResources()), Preconditions.checkNotNullFromComponent(searchDependencies.provideDataRepository()));
  }

  private SearchInteractor searchInteractor() {
    // Goes through the public provideSearchRepository, so the interactor gets a SearchService
    // built the same way outside callers get one, with its own fresh SearchApi.
    return SearchInteractorModule_ProvideInteractorFactory.provideInteractor(filtersRepository(), provideSearchRepository(), Preconditions.checkNotNullFromComponent(searchDependencies.provideApplicationSettings()));
  }

  private SearchViewModel.Impl.Factory implFactory() {
    // The argument order must match the Impl.Factory constructor. The three view-model mappers and
    // the paging config come from static providers with no dependencies, while the interactor,
    // string resources and schedulers come from SearchDependencies.
    return new SearchViewModel.Impl.Factory(searchInteractor(), Preconditions.checkNotNullFromComponent(searchDependencies.provideStringResources()), ViewModelMappersModule_ProvideFiltersMapperFactory.provideFiltersMapper(), ViewModelMappersModule_ProvideSearchItemsMapperFactory.provideSearchItemsMapper(), ViewModelMappersModule_ProvideNavigationActionMapperFactory.provideNavigationActionMapper(), PagingModule_ProvidePagingConfigFactory.providePagingConfig(), Preconditions.checkNotNullFromComponent(searchDependencies.provideSchedulersSet()));
  }

  @Override
  public SearchService provideSearchRepository() {
    // Exposed on SearchComponent; every call rebuilds the whole chain of Elastic client, mappers
    // and SearchApi.
    return SearchServiceModule_ProvideSearchServiceFactory.provideSearchService(searchApi());
  }

  @Override
  public void inject(SearchFragment fragment) {
    // The returned instance is not needed here because injection works on the fragment in place.
    injectSearchFragment(fragment);
  }

  private SearchFragment injectSearchFragment(SearchFragment instance) {
    // Sets the fragment's view-model factory through its members injector, so the fragment must
    // not read that factory before inject has run.
    SearchFragment_MembersInjector.injectFactory(instance, implFactory());
    return instance;
  }

  public static final class Builder {
    private SearchDependencies searchDependencies;

    private Builder() {
    }

    /**
     * Like the other deprecated module setters, this only rejects null and drops the argument,
     * because the component calls the module providers statically and never needs a module
     * instance.
     */
    @Deprecated
    public Builder viewModelMappersModule(ViewModelMappersModule viewModelMappersModule) {
      Preconditions.checkNotNull(viewModelMappersModule);
      return this;
    }

    @Deprecated
    public Builder searchInteractorModule(SearchInteractorModule searchInteractorModule) {
      Preconditions.checkNotNull(searchInteractorModule);
      return this;
    }

    @Deprecated
    public Builder filterRepositoryModule(FilterRepositoryModule filterRepositoryModule) {
      Preconditions.checkNotNull(filterRepositoryModule);
      return this;
    }

    @Deprecated
    public Builder searchServiceModule(SearchServiceModule searchServiceModule) {
      Preconditions.checkNotNull(searchServiceModule);
      return this;
    }

    @Deprecated
    public Builder searchApiModule(SearchApiModule searchApiModule) {
      Preconditions.checkNotNull(searchApiModule);
      return this;
    }

    @Deprecated
    public Builder searchApiMappersModule(SearchApiMappersModule searchApiMappersModule) {
      Preconditions.checkNotNull(searchApiMappersModule);
      return this;
    }

    @Deprecated
    public Builder elasticModule(ElasticModule elasticModule) {
      Preconditions.checkNotNull(elasticModule);
      return this;
    }

    @Deprecated
    public Builder pagingModule(PagingModule pagingModule) {
      Preconditions.checkNotNull(pagingModule);
      return this;
    }

    public Builder searchDependencies(SearchDependencies searchDependencies) {
      // A null argument fails here at once rather than later in build.
      this.searchDependencies = Preconditions.checkNotNull(searchDependencies);
      return this;
    }

    public SearchComponent build() {
      // Throws an IllegalStateException if searchDependencies was never set; it is the builder's
      // only required input.
      Preconditions.checkBuilderRequirement(searchDependencies, SearchDependencies.class);
      return new DaggerSearchComponent(this);
    }
  }
}
