package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName

/**
 * What the API sees of the client: its address and country.
 */
class ClientInfo {
    @SerializedName("ip") var ip: String? = null
    @SerializedName("country") var country: String? = null
}
