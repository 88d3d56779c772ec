package app.devices

import androidx.lifecycle.ViewModel
import app.result2.Result
import app.result2.ResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.perception.android.model.devices.AuthenticationType

/**
 * Each operation launches in the supplied lifecycleScope rather than a scope owned by the
 * ViewModel, so the work lasts only as long as that scope. The constructor listener serves
 * resetAuthentication and renameDevice, while login and authenticate report only to the listener
 * passed in.
 */
class AuthViewModel(
    private val listener: ResultCallback,
    private val devicesRepository: DeviceRepository,
    private val lifecycleScope: CoroutineScope
) : ViewModel() {

    /**
     * The listener parameter shadows the constructor listener, so every callback for this call
     * goes to the caller's listener.
     */
    fun login(authenticationToken: String,listener: ResultCallback) {
        lifecycleScope.launch {
            // Loading is signalled before the switch to the IO dispatcher, on whatever dispatcher
            // lifecycleScope uses.
            listener.onLoading(true)
            // The repository call runs on Dispatchers.IO, and the result is passed back on
            // Dispatchers.Main so listener callbacks happen on the main thread.
            withContext(Dispatchers.IO){
                val result = devicesRepository.authorize(authenticationToken)
                withContext(Dispatchers.Main) {
                    when(result){
                        is Result.Success -> {
                            // onSuccess is delivered before onLoading(false), so the listener sees
                            // the result while loading is still reported as true.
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
    }

    /**
     * Delegates to resetAuthenticationWith using the listener given at construction.
     */
    fun resetAuthentication() {
        resetAuthenticationWith(listener)
    }

    /**
     * This runs listDevices, not a reset call, and reports to the given listener.
     */
    fun resetAuthenticationWith(listener: ResultCallback) {
        lifecycleScope.launch {
            listener.onLoading(true)
            withContext(Dispatchers.IO){
                val result = devicesRepository.listDevices()
                withContext(Dispatchers.Main) {
                    when(result){
                        is Result.Success -> {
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
    }

    /**
     * authType selects the repository action: AUTHORISED deauthorizes the device with this id, and
     * LOGIN logs it out.
     */
    fun authenticate(id: Int, authType: AuthenticationType, listener: ResultCallback) {
        lifecycleScope.launch {
            listener.onLoading(true)
            withContext(Dispatchers.IO) {
                // Other authentication types have no repository action
                val result = when (authType) {
                    AuthenticationType.AUTHORISED -> devicesRepository.deauthorize(id)
                    AuthenticationType.LOGIN -> devicesRepository.logout(id)
                    else -> null
                }
                // The result is nullable here, so the when has a null branch next to Success and
                // Error.
                withContext(Dispatchers.Main) {
                    when (result) {
                        is Result.Success -> {
                            listener.onSuccess(result)
                            listener.onLoading(false)
                        }

                        is Result.Error -> {
                            listener.onError(result)
                            listener.onLoading(false)
                        }

                        // When no action ran, only the loading flag is cleared and neither
                        // onSuccess nor onError is called, as for any authType besides AUTHORISED
                        // and LOGIN.
                        null -> listener.onLoading(false)
                    }
                }
            }
        }
    }

    /**
     * Reports through the constructor listener, so a caller cannot choose a different callback for
     * renames.
     */
    fun renameDevice(id: Int, newName: String) {
        lifecycleScope.launch {
            listener.onLoading(true)
            withContext(Dispatchers.IO){
                val result = devicesRepository.rename(id, newName)
                withContext(Dispatchers.Main) {
                    when(result){
                        is Result.Success -> {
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
    }

}
