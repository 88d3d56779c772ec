/*
 * Declares what the search feature must be handed from the app-level component. An implementer
 * exposes each object through a no-argument provide method, so search code depends on this
 * interface rather than on the whole app component.
 */
package co.cytero.di.dependencies

import co.cytero.common.data.IDataRepository
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.analytics.ScreenAnalytics
import co.cytero.core.data.network.service.SearchApiService
import co.cytero.core.data.search.FiltersRepository

/**
 * What the search screens need from the app component.
 */
interface SearchDependencies {

    fun provideSchedulersSet(): SchedulersSet

    fun provideScreenAnalytics(): ScreenAnalytics

    fun provideFiltersRepository(): FiltersRepository

    fun provideSearchApi(): SearchApiService

    fun provideDataRepository(): IDataRepository
}
