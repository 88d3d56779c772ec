/*
 * Models a video search hit: the five SearchItem fields plus publishDate, a String; data-class
 * equality and copy cover all six.
 */
package co.cytero.search.expose.services.entities

data class VideoSearchItem(override val id: String,
                           override val channelCode: String,
                           override val title: String,
                           override val description: String,
                           override val cover: String,
                           val publishDate: String) : SearchItem(id, channelCode, title, description, cover)
