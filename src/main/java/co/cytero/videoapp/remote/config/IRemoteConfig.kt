package co.cytero.videoapp.remote.config

import io.reactivex.Single

/**
 * The app's settings from remote config: the current ones, and a fetch that activates new ones.
 */
interface IRemoteConfig {

    fun init()

    fun getData(): Settings

    fun fetchAndActivateSettings(): Single<Settings>
}
