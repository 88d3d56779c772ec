/*
 * Holds per-appearance sizes, treated as dp, for channel row heights and item widths, and converts
 * them to pixels with the system display density. get() picks the active constant from the stored
 * appearance setting and falls back to CYTERO when the name does not match. Callers then ask that
 * constant for a channel's row height by content type, or for the video and movie item widths.
 */
package co.cytero.videoapp.ui.settings

import android.content.res.Resources
import co.cytero.core.api.model.Channel
import co.cytero.core.util.DPLog
import co.cytero.videoapp.util.AppSettings
import java.util.Locale
import kotlin.jvm.JvmStatic

enum class AppearanceConfig(
	private val moviesChannelHeight: Int,
	private val videosChannelHeight: Int,
	private val liveEventsChannelHeight: Int,
	private val episodesChannelHeight: Int,
	private val mixedChannelHeight: Int,
	private val videoWidth: Int,
	private val moviesWidth: Int
) {
	/**
	 * Arguments follow constructor order: movies, videos, live events, episodes and mixed heights,
	 * then video and movies widths.
	 */
	CYTERO(180, 120, 120, 120, 120, 208, 120),
	BLAZE(210, 192, 210, 210, 210, 260, 140);

	private fun getDp(dp: Double): Double {
		return dp / Resources.getSystem().displayMetrics.density
	}

	private fun getPx(px: Double): Double {
		// Example: at density 2.0, 120 dp becomes 240.0 px, which callers truncate with toInt().
		return px * Resources.getSystem().displayMetrics.density
	}

	fun getVideoWidthPx(): Int {
		// Only positive sizes are scaled; zero or negative values are returned unchanged.
		return if (videoWidth > 0) {
			getPx(videoWidth.toDouble()).toInt()
		} else {
			videoWidth
		}
	}

	fun getMoviesWidthPx(): Int {
		return if (moviesWidth > 0) {
			getPx(moviesWidth.toDouble()).toInt()
		} else {
			moviesWidth
		}
	}

	/**
	 * Height in pixels for the channel's content type;
	 * unknown types fall back to the videos height.
	 */
	fun getChannelHeightPx(channel: Channel): Int {
		// Series rows share the movies height.
		val height = when (channel.contentType) {
			"movies" -> moviesChannelHeight
			"episodes" -> episodesChannelHeight
			"series" -> moviesChannelHeight
			"videos" -> videosChannelHeight
			"any" -> mixedChannelHeight
			"liveEvents" -> liveEventsChannelHeight
			else -> {
				DPLog.e("Not valid content type -> " + channel.contentType)
				videosChannelHeight
			}
		}
		// Example: BLAZE liveEvents 210 at density 1.5 gives 315 px.
		return if (height > 0) getPx(height.toDouble()).toInt() else height
	}

	companion object {
		@JvmStatic
		fun get(): AppearanceConfig {
			val currentAppearance = AppSettings.getAppearance()
			return try {
				// valueOf matches names exactly, so the stored setting is upper-cased first. An
				// unknown, empty or failing name falls back to CYTERO.
				AppearanceConfig.valueOf(currentAppearance.uppercase(Locale.getDefault()))
			} catch (e: Exception) {
				DPLog.e(e, "get default AppearanceConfig " + CYTERO.name)
				CYTERO
			}
		}
	}
}
