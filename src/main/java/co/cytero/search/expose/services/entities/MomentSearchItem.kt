/*
 * Search result for a moment; beyond the shared SearchItem fields it carries a publish date and a
 * timemarker value.
 */
package co.cytero.search.expose.services.entities

data class MomentSearchItem(override val id: String,
                            override val channelCode: String,
                            override val title: String,
                            override val description: String,
                            override val cover: String,
                            val publishDate: String,
                            val timemarker: Long) : SearchItem(id, channelCode, title, description, cover)
