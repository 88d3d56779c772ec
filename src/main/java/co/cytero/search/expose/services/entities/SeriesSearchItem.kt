/*
 * Models a series search hit as a value: the five SearchItem fields, compared by data-class
 * equality over all five.
 */
package co.cytero.search.expose.services.entities

data class SeriesSearchItem(override val id: String,
                            override val channelCode: String,
                            override val title: String,
                            override val description: String,
                            override val cover: String) : SearchItem(id, channelCode, title, description, cover)
