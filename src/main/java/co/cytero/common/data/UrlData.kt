/*
 * Result of URL resolution; PrepareManager copies url, urlType, drmConfig and paidAccess onto the
 * video item.
 */
package co.cytero.common.data

data class UrlData(
        val success: Boolean = true,
        val url: String?,
        val urlType: String?,
        val paidAccess: Boolean,
        val isNotCytero: Boolean = false,
        val message: String? = null,
        val recommendedBundleId: String? = null,
        val bundleIds: Array<String>? = null,
        val drmConfig: DrmConfig? = null
)
