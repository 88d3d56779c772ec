package co.cytero.videoapp

import co.cytero.videoapp.data.Session

/**
 * Whether the user is signed in with an account (not anonymous).
 */
object UserAuthCheck : () -> Boolean {
    override fun invoke(): Boolean = !Session.getInstance().isAnonymous
}
