/*
 * JSON-mapped OAuth token reply: token fields on success, or a list of Error objects whose
 * properties map the snake_case keys.
 */
package tv.perception.android.net

import com.fasterxml.jackson.annotation.JsonProperty

@Suppress("unused")
class OauthTokenResponse : ApiResponse() {

    data class Error(
        @JsonProperty("error_message") var errorMessage: String? = null,
        @JsonProperty("error_field") var errorField: String? = null,
        @JsonProperty("error_code") var errorCode: String? = null,
        @JsonProperty("error") var error: String? = null
    )

    @JsonProperty("access_token")
    var accessToken: String? = null

    @JsonProperty("token_type")
    var tokenType: String? = null

    @JsonProperty("scope")
    var scrope: String? = null

    @JsonProperty("created_at")
    var createdAt: Long? = null

    @JsonProperty("errors")
    var errors: List<Error>? = null

    /**
     * True only for a present, non-empty list; null or empty counts as no errors.
     */
    fun hasErrors() = errors?.isNotEmpty() == true
}
