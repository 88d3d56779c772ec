/*
 * Ignores the values of the four start results and always gives Success. It is called only when
 * the operator using it holds a value from every source.
 */
package co.cytero.core.data

import co.cytero.core.api.model.ClientInfo
import co.cytero.videoapp.remote.config.Settings
import io.reactivex.functions.Function4

/**
 * All start requests have answered: the start succeeded.
 */
internal object StartupCombiner : Function4<Settings, Unit, Boolean, ClientInfo, ApplicationInitializer.State> {

    override fun apply(settings: Settings, channels: Unit, startInfo: Boolean, clientInfo: ClientInfo) =
        ApplicationInitializer.State.Success
}
