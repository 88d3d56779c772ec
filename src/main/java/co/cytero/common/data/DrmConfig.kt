/*
 * Serializable DRM settings: the scheme type, the license server URL and the auth token.
 */
package co.cytero.common.data

import java.io.Serializable

data class DrmConfig(
        val drmType: String,
        val licenseUrl: String,
        val authToken: String
) : Serializable
