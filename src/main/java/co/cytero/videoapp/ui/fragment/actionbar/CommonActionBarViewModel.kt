/*
 * Holds whether the device is in landscape as LiveData for the action bar layout to bind to,
 * updated whenever the fragment reports an orientation change.
 */
package co.cytero.videoapp.ui.fragment.actionbar

import android.content.res.Configuration
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.cytero.videoapp.CyteroApplication

class CommonActionBarViewModel : ViewModel() {

    /**
     * Created lazily on first access and seeded from the application's current configuration, so
     * it has a value before any change is reported.
     */
    val inLandscape: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>().also {
            val orientation = CyteroApplication.getInstance().resources.configuration.orientation
            it.value = orientation == Configuration.ORIENTATION_LANDSCAPE
        }
    }

    fun onOrientationChanged(newOrientation: Int) {
        // Any other orientation value, portrait or undefined, sets false.
        inLandscape.value = newOrientation == Configuration.ORIENTATION_LANDSCAPE
    }

    override fun onCleared() {
        super.onCleared()
    }

}
