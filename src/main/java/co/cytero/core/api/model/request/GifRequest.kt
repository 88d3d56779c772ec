/*
 * Carries the time marker that a GIF is requested for.
 */
package co.cytero.core.api.model.request

data class GifRequest(val timeMarker: Long)
