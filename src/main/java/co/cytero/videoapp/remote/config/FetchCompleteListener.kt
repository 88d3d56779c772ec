/*
 * Completion callback for the fetch-and-activate task that ignores the task's outcome and has the
 * RemoteConfig reached through outer parse and emit settings.
 */
package co.cytero.videoapp.remote.config

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import io.reactivex.SingleEmitter

internal class FetchCompleteListener(
        private val outer: FetchAndActivateSubscribe,
        private val emitter: SingleEmitter<Settings>
) : OnCompleteListener<Boolean> {
    override fun onComplete(it: Task<Boolean>) {
        outer.config.taskResult(emitter)
    }
}
