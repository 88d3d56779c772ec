package co.cytero.core.api.model

/**
 * A tag a user put at a time of a video.
 */
class Moment(val id: String?, val userId: String?, val timeMarker: Long, val tag: String) : java.io.Serializable {

    constructor(text: String, time: Long) : this(null, null, time, text)
}
