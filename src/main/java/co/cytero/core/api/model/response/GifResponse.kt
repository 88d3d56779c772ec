package co.cytero.core.api.model.response

class GifResponse(val url: String? = null) {
    /** A GIF was made: the answer carries its url. */
    val isSuccess: Boolean
        get() = !url.isNullOrEmpty()
}
