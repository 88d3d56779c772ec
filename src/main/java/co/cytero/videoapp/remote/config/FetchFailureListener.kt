/*
 * Failure callback for the fetch-and-activate task that discards the exception and still emits
 * settings parsed from the current config values.
 */
package co.cytero.videoapp.remote.config

import com.google.android.gms.tasks.OnFailureListener
import io.reactivex.SingleEmitter

internal class FetchFailureListener(
        private val outer: FetchAndActivateSubscribe,
        private val emitter: SingleEmitter<Settings>
) : OnFailureListener {
    override fun onFailure(it: Exception) {
        outer.config.taskResult(emitter)
    }
}
