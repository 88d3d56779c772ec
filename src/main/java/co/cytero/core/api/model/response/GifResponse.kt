package co.cytero.core.api.model.response

class GifResponse(val url: String? = null, val success: Boolean = false)
