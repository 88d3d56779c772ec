package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AdsConfig : Serializable {
    @SerializedName("enabled") var enabled: Boolean = false
    @SerializedName("adTagUrl") var adTagUrl: String? = null
    @SerializedName("frequency") var frequency: Int = 0
}
