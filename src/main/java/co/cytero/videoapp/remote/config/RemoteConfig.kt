/*
 * Holds the resolved Settings and refreshes them from Firebase Remote Config: init sets the fetch
 * interval and parses current values, each fetch ends in taskResult, and parseConfig replaces
 * settings under the instance lock that getData also holds.
 */
package co.cytero.videoapp.remote.config

import co.cytero.videoapp.repositories.DPLogInterface
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import io.reactivex.Single
import io.reactivex.SingleEmitter

class RemoteConfig(
        internal val firebaseRemoteConfig: FirebaseRemoteConfig,
        private val interval: Long,
        private val microSite: String,
        private val isTV: Boolean,
        private val dpLog: DPLogInterface
) : IRemoteConfig {

    private var settings = Settings(RemoteSettings(), isTV)

    /**
     * Single.create is cold, so every subscriber starts its own fetchAndActivate.
     */
    private val fetchAndActivateObservable = Single.create<Settings>(FetchAndActivateSubscribe(this))

    override fun init() {
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(interval)
            .build()
        firebaseRemoteConfig.setConfigSettings(configSettings)

        parseConfig()
    }

    @Synchronized
    override fun getData() = settings

    override fun fetchAndActivateSettings(): Single<Settings> = fetchAndActivateObservable

    internal fun taskResult(emitter: SingleEmitter<Settings>) {
        emitter.onSuccess(parseConfig())
    }

    /**
     * The key is the micro site with hyphens turned into underscores, so "my-site" reads
     * "my_site"; on JSON that fails to parse, the previous settings stay and are returned.
     */
    private fun parseConfig() =
        firebaseRemoteConfig.getString(microSite.replace("-", "_")).run {
            try {
                val config = Gson().fromJson(this, RemoteSettings::class.java)
                synchronized(this@RemoteConfig) { settings = Settings(config, isTV) }
            } catch(exception: Exception) {
                dpLog.e("failed to deserialize json", exception)
            }

            settings
        }
}
