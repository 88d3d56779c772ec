package co.cytero.core.api.model.response

import co.cytero.core.api.model.LiveChannel
import com.google.gson.annotations.SerializedName

/**
 * The live channels of an EPG asset with their programme entries.
 */
class GetEpgResponse(@SerializedName("channels") val channels: List<LiveChannel> = emptyList())
