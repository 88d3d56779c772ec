package co.cytero.core.data

import co.cytero.videoapp.util.AppSettings

/**
 * The site whose content the API serves this app.
 */
interface MicrositeProvider {

    val microsite: String

    class Impl : MicrositeProvider {
        override val microsite: String
            get() = AppSettings.getMicrosite()
    }
}
