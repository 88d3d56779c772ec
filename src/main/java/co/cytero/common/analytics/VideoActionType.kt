/*
 * Video action kinds with string values; FAIL's value is "error", not "fail".
 */
package co.cytero.common.analytics

enum class VideoActionType(val value: String) {

    SKIP("skip"),
    EIGHTY_PERCENT("eightyPercent"),
    END("end"),
    FAIL("error"),
    AD_IMPRESSION("adImpression"),
    AD_LOAD("adLoad"),
    LOAD("load")
}
