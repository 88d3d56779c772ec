/*
 * Sealed base of search results, so a when over its subtypes can be exhaustive.
 */
package co.cytero.search.expose.services.entities

sealed class SearchItem(open val id: String,
                        open val channelCode: String,
                        open val title: String,
                        open val description: String,
                        open val cover: String)
