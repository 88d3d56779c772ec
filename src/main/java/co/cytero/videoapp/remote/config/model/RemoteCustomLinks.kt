/*
 * Wraps the configured custom links found under the JSON key links; the list is empty by default
 * when the object is built in code.
 */
package co.cytero.videoapp.remote.config.model

import com.google.gson.annotations.SerializedName

class RemoteCustomLinks(@SerializedName("links") val customLinks: List<CustomLink> = emptyList())
