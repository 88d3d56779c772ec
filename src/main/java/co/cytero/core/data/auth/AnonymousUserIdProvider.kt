package co.cytero.core.data.auth

import android.content.Context
import co.cytero.videoapp.data.Session

/**
 * The id an anonymous session logs in with; made once per install and kept by the session.
 */
interface AnonymousUserIdProvider {

    val anonymousUserId: String

    class Impl(private val context: Context) : AnonymousUserIdProvider {
        override val anonymousUserId: String
            get() = Session.getInstance().anonymousUserId
    }
}
