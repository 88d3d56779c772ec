/*
 * Exposes a provider of SearchService from the search feature.
 */
package co.cytero.search.expose

import co.cytero.search.expose.services.SearchService

interface SearchFeature {

  fun provideSearchRepository(): SearchService
}
