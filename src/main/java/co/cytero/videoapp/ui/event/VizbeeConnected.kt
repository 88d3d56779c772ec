/*
 * An event type that carries a single VideoItem to its receivers.
 */
package co.cytero.videoapp.ui.event

import co.cytero.core.api.model.VideoItem

class VizbeeConnected(
    val video: VideoItem
)
