/*
 * Search result for a movie, holding only the shared SearchItem fields; as a data class, its
 * equality compares all five.
 */
package co.cytero.search.expose.services.entities

data class MovieSearchItem(override val id: String,
                           override val channelCode: String,
                           override val title: String,
                           override val description: String,
                           override val cover: String) : SearchItem(id, channelCode, title, description, cover)
