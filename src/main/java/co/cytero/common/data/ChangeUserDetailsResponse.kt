/*
 * User details change reply; every field defaults, giving a no-argument constructor.
 */
package co.cytero.common.data

import co.cytero.core.api.model.User

class ChangeUserDetailsResponse(val success: Boolean = false, val message: String? = null, val user: User? = null)
