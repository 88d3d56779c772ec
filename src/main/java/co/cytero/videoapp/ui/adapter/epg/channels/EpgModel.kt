/*
 * Flattens live channels into one list of section headers (LiveChannelCategory) and channels, for
 * an EPG list that asks for each position's type through getItemType. The constructor builds items
 * once: a recently watched section, then one section per category in the given order, then an all
 * channels section. Empty sections are left out, and a channel can appear in several sections.
 */
package co.cytero.videoapp.ui.adapter.epg.channels

import co.cytero.core.api.model.LiveChannel
import co.cytero.core.api.model.LiveChannelCategory
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication

class EpgModel(val categories: ArrayList<LiveChannelCategory>,
               val channels: ArrayList<LiveChannel>) {

    /**
     * Mixed list of LiveChannelCategory headers and LiveChannel entries; for example, channel A
     * (last viewed, in category x) and B (in x and y) give [recent, A, x, A, B, y, B, all, A, B].
     */
    val items: ArrayList<Any> = arrayListOf()

    init {
        val channelsByCategories = extractChannelsByCategories(categories, channels)
        val lastWatchedChannels = extractLastWatchedChannels(channels)

        if (lastWatchedChannels.size > 0) {
            val category = LiveChannelCategory()
            category.setName(CyteroApplication.getInstance().getString(R.string.epg_channels_type_recently_watched))

            items.add(category)
            items.addAll(lastWatchedChannels)
        }

        for (category in categories) {
            // Categories without a uid got no map entry and are skipped here, as are categories
            // with no channels.
            val channelsInCat = channelsByCategories[category.getUid()]
            if (channelsInCat != null && channelsInCat.size > 0) {
                items.add(category)
                items.addAll(channelsInCat)
            }
        }

        if (channels.size > 0) {
            val category = LiveChannelCategory()
            category.setName(CyteroApplication.getInstance().getString(R.string.epg_channels_type_all_channels))

            items.add(category)
            items.addAll(channels)
        }
    }

    private fun extractLastWatchedChannels(channels: ArrayList<LiveChannel>): ArrayList<LiveChannel> {
        val lastWatchedChannels: ArrayList<LiveChannel> = arrayListOf()
        for (channel in channels) {
            if (channel.lastViewed) {
                lastWatchedChannels.add(channel)
            }
        }
        return lastWatchedChannels
    }

    private fun extractChannelsByCategories(categories: ArrayList<LiveChannelCategory>,
                                            channels: ArrayList<LiveChannel>): HashMap<String, ArrayList<LiveChannel>> {
        val catMap: HashMap<String, ArrayList<LiveChannel>> = hashMapOf()
        for (category in categories) {
            // Pre-creating a list for each known uid means channel category ids that are not among
            // the given categories find no entry below and are dropped.
            category.getUid()?.also { uid ->
                catMap.put(uid, arrayListOf())
            }
        }
        for (channel in channels) {
            channel.siteOptions
                    .categories?.let { channelCategories ->
                        for (cat in channelCategories) {
                            catMap[cat]?.add(channel)
                        }
                    }
        }
        return catMap
    }

    fun getItemType(position: Int): ItemType {
        val currentItem = items[position]
        return when {
            currentItem is LiveChannel     -> ItemType.CHANNEL
            currentItem is LiveChannelCategory -> ItemType.CATEGORY
            else                           -> throw RuntimeException("Wrong objects type")
        }
    }

}
