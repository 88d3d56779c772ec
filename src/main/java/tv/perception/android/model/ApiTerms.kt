/*
 * Serializable, JSON-mapped terms entry with an optional numeric id and short title.
 */
package tv.perception.android.model

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@Suppress("unused")
data class ApiTerms(
    @JsonProperty("id") var id: Int? = null,
    @JsonProperty("shortTitle") var shortTitle: String? = null
) : Serializable
