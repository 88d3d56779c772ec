package co.cytero.videoapp.remote.config

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

// Emits the parsed settings once the fetch finishes, whether it succeeded or failed
internal class FetchAndActivateSubscribe(
        val config: RemoteConfig
) : SingleOnSubscribe<Settings> {
    /**
     * On failure both listeners fire; the emitter keeps only the first onSuccess and drops the
     * later one.
     */
    override fun subscribe(emitter: SingleEmitter<Settings>) {
        config.firebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener(FetchCompleteListener(this, emitter))
            .addOnFailureListener(FetchFailureListener(this, emitter))
    }
}
