/*
 * Wraps one Activity instance behind an interface for injection.
 */
package co.cytero.core.util

import android.app.Activity

interface ActivityHolder {

    val activity: Activity

    class Impl(override val activity: Activity) : ActivityHolder
}
