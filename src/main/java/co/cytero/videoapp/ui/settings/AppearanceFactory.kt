/*
 * Inflates and sizes channel item views and creates view holders for one appearance, which is read
 * from AppearanceConfig when this object is first used. A later change to the stored appearance is
 * not seen by this object while the process runs. The two create*View methods take their width
 * from the config and their height from the channel's content type. createVideoHolder picks the
 * holder class that matches the layout chosen in createVideoView. bindBlazeViewHolder fills texts
 * that only Blaze holders show.
 */
package co.cytero.videoapp.ui.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.adapter.listadapter.BaseVideoViewHolder
import co.cytero.videoapp.ui.fragment.discover.BlazeVideoViewHolder
import co.cytero.videoapp.ui.fragment.discover.InnerDiscoveryCallbacks
import co.cytero.videoapp.ui.fragment.discover.VideoViewHolder
import co.cytero.videoapp.util.FormatUtil
import java.util.Locale
import kotlin.jvm.JvmStatic

object AppearanceFactory {

	/**
	 * Initialised once, on first access to the object, and shared by every method below.
	 */
	private val config = AppearanceConfig.get()

	@JvmStatic
	fun createMovieView(channel: Channel, parent: ViewGroup): View {
		val view = LayoutInflater.from(parent.context).inflate(R.layout.item_movie, parent, false)
		view.layoutParams.width = config.getMoviesWidthPx()
		view.layoutParams.height = config.getChannelHeightPx(channel)
		return view
	}

	@JvmStatic
	fun createVideoView(channel: Channel, parent: ViewGroup): View {
		// This when is exhaustive over the enum, so a new constant needs a branch here and in
		// createVideoHolder.
		val resource: Int = when (config) {
			AppearanceConfig.BLAZE -> R.layout.item_video_thumb_blaze
			AppearanceConfig.CYTERO -> R.layout.item_video_thumb_cytero
		}
		val view = LayoutInflater.from(parent.context).inflate(resource, parent, false)
		view.layoutParams.width = config.getVideoWidthPx()
		view.layoutParams.height = config.getChannelHeightPx(channel)
		return view
	}

	@JvmStatic
	fun createVideoHolder(itemView: View,
												channel: Channel,
												discoveryCallbacks: InnerDiscoveryCallbacks,
												showVideoInfo: Boolean): VideoViewHolder {
		return when (config) {
			AppearanceConfig.BLAZE -> BlazeVideoViewHolder(
					itemView,
					channel,
					discoveryCallbacks,
					showVideoInfo)
			AppearanceConfig.CYTERO -> VideoViewHolder(
					itemView,
					channel,
					discoveryCallbacks,
					showVideoInfo)
		}
	}

	@JvmStatic
	fun bindBlazeViewHolder(baseHolder: BaseVideoViewHolder, item: VideoItem) {
		// Holders of any other class are left untouched.
		if (baseHolder is BlazeVideoViewHolder) {

			val blazeBaseHolder = baseHolder as BlazeVideoViewHolder?
			val itemContext = blazeBaseHolder!!.itemView.context
			var extraInfoText: String
			when (item.videoType) {
				"liveEvent" -> {
					val date = FormatUtil.formatExtraInfoForLiveEvent(item)
					// Ended takes priority over started, then an empty date shows not_available.
					// For example, an ended event becomes the upper-cased ended text, which is
					// then prefixed as "<live_title> <text>".
					extraInfoText = if (item.isLiveEventEnded) {
						itemContext.getString(R.string.ended).uppercase(Locale.getDefault())
					} else if (item.isLiveEventStarted) {
						itemContext.getString(R.string.now)
					} else if (date.isEmpty()) {
						itemContext.getString(R.string.not_available)
					} else {
						date
					}
					extraInfoText = "${itemContext.getString(R.string.live_title)} $extraInfoText"
				}
				else -> {
					extraInfoText = FormatUtil.formatExtraInfo(item)
				}
			}

			blazeBaseHolder.setExtraInfoText(extraInfoText)

			// A missing liveEvent counts as not 24/7.
			val is247 = item.liveEvent?.is24by7LiveEvent ?: false

			// Episodes show the series title, or empty text when there is none. Live events show
			// live_event, preceded by the 24/7 label when is247 holds. Other types show empty
			// text.
			var groupInfoText = if ("episode" == item.videoType) {
				item.seriesData?.title ?: ""
			} else if ("liveEvent" == item.videoType) {
				(if (is247) itemContext.getString(R.string.twenty_four_on_seven) + " " else "") + itemContext.getString(R.string.live_event)
			} else {
				""
			}

			blazeBaseHolder.setGroupInfoText(groupInfoText)
			// The live badge depends only on the type and the started flag.
			blazeBaseHolder.setLiveVisibility("liveEvent" == item.videoType && item.isLiveEventStarted)
		}
	}
}
