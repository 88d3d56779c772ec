/*
 * Wraps the single User object carried by this response type.
 */
package co.cytero.core.data.network.entity.response

import co.cytero.core.api.model.User

class CheckLoginCodeEnteredResponse(val user: User)
