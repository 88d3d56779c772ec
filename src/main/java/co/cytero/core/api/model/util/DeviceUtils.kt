/*
 * Detects the television UI mode through UiModeManager. It reads the application instance
 * statically, so callers pass no Context.
 */
package co.cytero.core.api.model.util

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import co.cytero.core.BaseCyteroApplication

object DeviceUtils {

    /**
     * True on a television (leanback) device.
     */
    @JvmStatic
    fun isTV(): Boolean {
        // Before the application instance exists, this answers false.
        val context = BaseCyteroApplication.getBaseInstance() ?: return false
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
        return uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    }
}
