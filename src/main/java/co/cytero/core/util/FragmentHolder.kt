package co.cytero.core.util

import io.reactivex.Observable

/**
 * What a fragment's view models observe of it: its configuration, from the current one on, and
 * whether it is shown.
 */
interface FragmentHolder {

    val onConfigurationChange: Observable<ScreenConfiguration>

    val visibility: Observable<Boolean>
}
