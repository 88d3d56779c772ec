/*
 * Tracks which kind of session is current and mirrors each change into the older Session object
 * and into SessionStorage. Impl seeds a BehaviorSubject with the stored type, so each new
 * subscriber gets the latest value at once. Saving or clearing pushes the new type to subscribers
 * first, then persists it.
 */
package co.cytero.core.data.auth

import co.cytero.core.api.model.User
import co.cytero.videoapp.data.Session

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

interface SessionManager {

    val sessionType: Observable<SessionType>

    fun saveAuthorization(type: SessionType, user: User)

    fun clearSession()

    class Impl(
            private val oldSession: Session,
            private val sessionStorage: SessionStorage
    ) : SessionManager {

        override val sessionType = BehaviorSubject.createDefault(sessionStorage.getSessionType())

        override fun saveAuthorization(type: SessionType, user: User) {
            oldSession.setUserInfo(user)
            // Only email logins carry credentials to store; other types just record the user info.
            if (type is SessionType.AuthorizedByEmail) {
                oldSession.saveAuthorization(type.email, type.psw)
            }
            sessionType.onNext(type)
            sessionStorage.saveSessionType(type)
        }

        override fun clearSession() {
            oldSession.clearSession()
            // Clearing leaves an active anonymous session rather than Unknown.
            sessionType.onNext(SessionType.Anonymous(true))
            sessionStorage.saveSessionType(SessionType.Anonymous(true))
        }
    }

    sealed class SessionType {

        abstract val isActive: Boolean

        object Unknown : SessionType() {
            override val isActive = false
        }

        data class Anonymous(override val isActive: Boolean) : SessionType()
        data class AuthorizedByEmail(val email: String, val psw: String,
                                     override val isActive: Boolean) : SessionType()

        data class AuthorizedByCode(override val isActive: Boolean) : SessionType()
    }
}
