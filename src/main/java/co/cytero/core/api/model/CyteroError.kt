package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName

/**
 * The error body the API sends with a refusal: a numeric code (121: blocked in this region) and a
 * message.
 */
class CyteroError(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("message") val message: String? = null
)
