/*
 * JSON-mapped response holding an optional list of terms under the "terms" key.
 */
package tv.perception.android.net

import com.fasterxml.jackson.annotation.JsonProperty
import tv.perception.android.model.ApiTerms

data class TermsListResponse(
    @JsonProperty("terms") var terms: List<ApiTerms>? = null
) : ApiResponse()
