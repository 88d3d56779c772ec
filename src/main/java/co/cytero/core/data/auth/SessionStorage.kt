/*
 * Stores the session type's name in a private preferences file and rebuilds the type on read.
 * Email sessions take their credentials from Session, not from the preferences. Every restored
 * type is built with false as its flag.
 */
package co.cytero.core.data.auth

import android.content.Context
import co.cytero.videoapp.data.Session

/**
 * Keeps the last session's type across starts. A stored session is restored as not yet active:
 * the server session (cookie) lives only as long as the process.
 */
interface SessionStorage {

    fun getSessionType(): SessionManager.SessionType

    fun saveSessionType(type: SessionManager.SessionType)

    class Impl(private val session: Session, context: Context) : SessionStorage {

        // One preferences file, shared by the read and the write.
        private val prefs = context.getSharedPreferences("cytero_session", Context.MODE_PRIVATE)

        override fun getSessionType(): SessionManager.SessionType =
            when (prefs.getString(KEY_TYPE, null)) {
                TYPE_ANONYMOUS -> SessionManager.SessionType.Anonymous(false)
                TYPE_CODE -> SessionManager.SessionType.AuthorizedByCode(false)
                // An email session reads as Unknown unless Session holds both an email and a
                // password.
                TYPE_EMAIL -> {
                    val email = session.email
                    val psw = session.password
                    if (email != null && psw != null) {
                        SessionManager.SessionType.AuthorizedByEmail(email, psw, false)
                    } else {
                        SessionManager.SessionType.Unknown
                    }
                }
                else -> SessionManager.SessionType.Unknown
            }

        // Unknown writes a null string, which clears the stored value, so the next read gives
        // Unknown.
        override fun saveSessionType(type: SessionManager.SessionType) {
            val name = when (type) {
                is SessionManager.SessionType.Anonymous -> TYPE_ANONYMOUS
                is SessionManager.SessionType.AuthorizedByCode -> TYPE_CODE
                is SessionManager.SessionType.AuthorizedByEmail -> TYPE_EMAIL
                SessionManager.SessionType.Unknown -> null
            }
            prefs.edit().putString(KEY_TYPE, name).apply()
        }

        // The stored names: renaming one makes earlier stored values read as Unknown.
        private companion object {
            const val KEY_TYPE = "session_type"
            const val TYPE_ANONYMOUS = "anonymous"
            const val TYPE_CODE = "code"
            const val TYPE_EMAIL = "email"
        }
    }
}
