/*
 * Saves a chosen reminder lead time through the repository in the given coroutine scope and
 * reports progress and outcome to a callback.
 */
package reminder.time

import androidx.lifecycle.ViewModel
import app.result2.Result
import app.result2.ResultCallback
import app.state.ProfileState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReminderTimeViewModel(
    private val remindersTimeRepository: ReminderTimeRepository,
    private val lifecycleCoroutineScope: CoroutineScope
) : ViewModel() {

    fun saveReminderTime(time: Long, listener: ResultCallback) {
        // Work is tied to the passed scope, so once that scope is cancelled no further callbacks
        // arrive.
        lifecycleCoroutineScope.launch {

            listener.onLoading(true)

            // Only the repository call runs on the IO dispatcher. All listener callbacks run on
            // the scope's own context.
            val result = withContext(Dispatchers.IO) {
                remindersTimeRepository.saveReminder(time)
            }
            when (result) {
                is Result.Success -> {
                    // The profile is updated before onSuccess, so the listener already sees the
                    // new value; with no current profile the update is skipped. onLoading(false)
                    // follows the result callback in both branches.
                    ProfileState.getCurrentProfile()?.defaultReminderTime = time
                    listener.onSuccess(result)
                    listener.onLoading(false)
                }
                is Result.Error -> {
                    listener.onError(result)
                    listener.onLoading(false)
                }
            }
        }
    }

}
