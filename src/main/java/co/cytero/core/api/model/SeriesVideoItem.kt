package co.cytero.core.api.model

/**
 * A series shown as one item of a channel; channelItemIds are the channels it belongs to.
 */
class SeriesVideoItem : VideoItem() {

    var channelItemIds: Array<String>? = null

    override val isSeries: Boolean
        get() = true
}
