package co.cytero.common.data

/**
 * The body of a refused account change: whether it succeeded and why not.
 */
class ErrorResponse(val success: Boolean = false, val msg: String? = null, val message: String? = null)
