/*
 * Sign-in result with a success flag read through isSuccess, plus an optional user, message and
 * code; each defaults to false or null when not given.
 */
package co.cytero.core.data.network.entity.response

import co.cytero.core.api.model.User

class LoginResponse(
    private val success: Boolean = false,
    val user: User? = null,
    val message: String? = null,
    val code: String? = null
) {
    fun isSuccess(): Boolean = success
}
