/*
 * Gson-mapped item metadata: the publish date as an unparsed string, plus a Thumbnails object.
 */
package co.cytero.search.data.api.elastic.deserializers.common

import com.google.gson.annotations.SerializedName

data class Metadata(@SerializedName("publishedDate") val publishedDate: String,
                    @SerializedName("thumbnails") val thumbnails: Thumbnails)
