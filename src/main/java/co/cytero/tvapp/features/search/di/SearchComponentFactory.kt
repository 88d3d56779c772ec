/*
 * Gives BaseComponentFactory a lambda that builds SearchComponent from SearchDependencies through
 * the generated Dagger builder.
 */
package co.cytero.tvapp.features.search.di

import co.cytero.di.BaseComponentFactory

object SearchComponentFactory: BaseComponentFactory<SearchComponent, SearchDependencies>(
    {dependencies ->
        DaggerSearchComponent.builder().searchDependencies(dependencies)
            .build()
    }
)
