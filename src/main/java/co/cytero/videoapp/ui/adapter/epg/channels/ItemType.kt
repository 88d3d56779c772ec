package co.cytero.videoapp.ui.adapter.epg.channels

/**
 * The kinds of rows in the guide's channel list.
 */
enum class ItemType {
    CHANNEL,
    CATEGORY
}
