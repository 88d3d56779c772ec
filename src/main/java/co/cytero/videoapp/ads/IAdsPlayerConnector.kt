package co.cytero.videoapp.ads

/**
 * The content player as the ads see it: where the content stands and how long it is, in
 * milliseconds.
 */
interface IAdsPlayerConnector {

    val currentPosition: Long

    fun getDuration(): Long
}
