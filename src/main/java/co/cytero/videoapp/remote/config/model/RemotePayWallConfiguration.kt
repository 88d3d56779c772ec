package co.cytero.videoapp.remote.config.model

import com.google.gson.annotations.SerializedName

/**
 * On which launches the paywall is shown at start: every n-th one.
 */
class RemotePayWallConfiguration(
    @SerializedName("appearance_on_start_up_frequency") val appearanceOnStartUpFrequency: Int
)
