/*
 * Kinds of share; value is the lowercase string sent as the share body's "type".
 */
package co.cytero.common.analytics

enum class ShareType(val value: String) {
    GIF("gif"),
    MOMENT("moment"),
    VIDEO("video")
}
