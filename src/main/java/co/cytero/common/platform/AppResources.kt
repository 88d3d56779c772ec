package co.cytero.common.platform

import android.content.res.Resources

/**
 * The app's resources, for features that look up more than strings.
 */
interface AppResources {
    val resources: Resources
}
