package co.cytero.core.api.model.response

class ResetPasswordResponse(val success: Boolean = false, val message: String? = null)
