/*
 * Holds two thumbnail sizes by JSON key; either is null when its key is missing.
 */
package co.cytero.search.data.api.elastic.deserializers.common

import com.google.gson.annotations.SerializedName

data class Thumbnails(@SerializedName("medium") val medium: String?,
                      @SerializedName("maxres") val maxres: String?)
