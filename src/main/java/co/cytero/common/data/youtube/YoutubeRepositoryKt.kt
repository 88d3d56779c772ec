/*
 * URL-decodes a UTF-8 string, returning an empty string if that charset is unsupported.
 */
package co.cytero.common.data.youtube

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

internal fun decode(encodedString: String?): String =
    try {
        URLDecoder.decode(encodedString, "UTF-8")
    } catch (e: UnsupportedEncodingException) {
        ""
    }
