/*
 * Kinds of live-channel event; event holds the string sent to the server, currently only "skip".
 */
package co.cytero.common.analytics

enum class LiveChannelEventType(val event: String) {
    SKIP("skip")
}
