/*
 * Runs profile operations (adding, listing, verifying with a subscriber password, loading one
 * profile and sending favorite channels) through a ProfileRepository. Each operation is a
 * coroutine on the supplied lifecycle scope. It calls the repository on the IO dispatcher, then
 * switches to Main to hand the Result to the listener's onSuccess or onError and clear the loading
 * state. Adding a profile chains into loadProfile, so one listener sees two loading cycles. The
 * favorite lists come from the shared Favorites state.
 */
package app.account

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModel
import app.result2.Result
import app.result2.ResultCallback
import app.state.Favorites
import app.util.FileLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.perception.android.net.ProfileAddResponse

/**
 * Coroutines use the injected LifecycleCoroutineScope, and launchWhenStarted keeps each block
 * suspended while that lifecycle is below STARTED.
 */
class SelectProfileViewModel(
    private val selectProfileRepository: ProfileRepository,
    private val lifecycleCoroutineScope: LifecycleCoroutineScope
) : ViewModel() {

    /**
     * A blank name, whether empty or whitespace only, never reaches the repository or onError. It
     * is only logged, and loading is cleared.
     */
    fun addProfile(newProfileName: String, subscriberPassword: String, listener: ResultCallback){
        lifecycleCoroutineScope.launchWhenStarted {
            listener.onLoading(true)
            withContext(Dispatchers.IO) {
                if (!newProfileName.isBlank()) {
                    val result = selectProfileRepository.addProfile2(newProfileName, subscriberPassword)
                    withContext(Dispatchers.Main) {
                        when (result) {
                            is Result.Success -> {
                                // The add response itself is never passed to onSuccess. Its
                                // profileGuid goes to loadProfile, which sets loading to true
                                // again and reports the fetched profile instead.
                                val m = result.data as ProfileAddResponse
                                loadProfile(m.profileGuid, listener)
                            }
                            is Result.Error -> {
                                // Both listener calls run on Main, so the error and the cleared
                                // loading state reach the listener in that order.
                                listener.onError(result)
                                listener.onLoading(false)
                            }
                        }
                    }
                } else {
                    FileLogger.logInfo("[SELECT_PROFILE] addProfile error: profile name is empty!")
                    withContext(Dispatchers.Main) { listener.onLoading(false) }
                }
            }
        }
    }

    /**
     * Gives true when either the TV or the radio favorites list has entries. This is the same test
     * syncChannels uses to decide whether to send anything.
     */
    fun hasChannels(): Boolean {
        val tvFavorites = Favorites.getTvFavorites()
        val radioFavorites = Favorites.getRadioFavorites()
        return !tvFavorites.isEmpty() || !radioFavorites.isEmpty()
    }

    /**
     * Unlike the other operations, this one never calls onLoading(true). It only clears loading
     * once the list result arrives.
     */
    fun fetchProfiles(listener: ResultCallback) {
        lifecycleCoroutineScope.launchWhenStarted {
            withContext(Dispatchers.IO) {
                val result = selectProfileRepository.listProfiles2()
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
                    }
                }
            }
        }
    }

    /**
     * The password, which may be null, is passed unchanged to the repository's logout2 call. Its
     * result is forwarded as it comes.
     */
    fun verifyProfile(subscriberPassword: String?, listener: ResultCallback) {
        lifecycleCoroutineScope.launchWhenStarted {
            listener.onLoading(true)
            withContext(Dispatchers.IO) {
                val result = selectProfileRepository.logout2(subscriberPassword)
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
                    }
                }
            }
        }
    }

    /**
     * Also called by addProfile after a successful add, with the new profile's guid.
     */
    fun loadProfile(profileGuid: Long, listener: ResultCallback) {
        lifecycleCoroutineScope.launchWhenStarted {
            listener.onLoading(true)
            withContext(Dispatchers.IO) {
                val result = selectProfileRepository.getProfile2(profileGuid)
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
                    }
                }
            }
        }
    }

    fun syncChannels(listener: ResultCallback) {
        // The favorites are read when syncChannels is called, before the coroutine starts. The
        // lists sent are therefore the ones fetched at call time, even if the coroutine waits for
        // STARTED.
        val tvFavorites = Favorites.getTvFavorites()
        val radioFavorites = Favorites.getRadioFavorites()
        val newChannelsExist = !tvFavorites.isEmpty() || !radioFavorites.isEmpty()
        lifecycleCoroutineScope.launchWhenStarted {
            listener.onLoading(true)
            withContext(Dispatchers.IO) {
                // With both lists empty nothing is sent; only the loading state is cleared.
                if (newChannelsExist) {
                    // The repository call runs on IO. Each branch then switches to Main on its own
                    // before notifying the listener.
                    when (val result = selectProfileRepository.setFavoriteChannels2(tvFavorites, radioFavorites)) {
                        is Result.Success -> {
                            withContext(Dispatchers.Main) {
                                listener.onSuccess(result)
                                listener.onLoading(false)
                            }
                        }
                        is Result.Error -> {
                            withContext(Dispatchers.Main) {
                                listener.onError(result)
                                listener.onLoading(false)
                            }
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) { listener.onLoading(false) }
                }
            }
        }
    }
}
