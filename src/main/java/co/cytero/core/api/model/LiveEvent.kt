/*
 * Holds a live event's time window and its VOD and round-the-clock flags, as parsed from JSON.
 */
package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/**
 * A live event's window; started and ended are read against the clock.
 */
class LiveEvent : Serializable {
    @SerializedName("startTime") var startTime: Date? = null
    @SerializedName("endTime") var endTime: Date? = null
    @SerializedName("vod") var isVOD: Boolean = false
    @SerializedName("is24by7") var is24by7LiveEvent: Boolean = false

    /**
     * A null start means not started, and a start equal to now counts as started.
     */
    val isEventStarted: Boolean
        get() = startTime?.let { it.time <= System.currentTimeMillis() } ?: false

    /**
     * Likewise, a null end means the event never counts as ended.
     */
    val isEventEnded: Boolean
        get() = endTime?.let { it.time <= System.currentTimeMillis() } ?: false
}
