/*
 * Turns a path string and URL type into an ExoPlayer MediaSource. The type is HLS when urlType
 * says so; otherwise it is inferred from the last path segment, and a non-empty "enc" query
 * parameter overrides that inference. Only HLS and progressive sources are built, and any other
 * type throws. Every source from one generator shares the same bandwidth meter, extractors
 * factory, handler and event logger. Each source loads through an HTTP data source that carries
 * the app user agent and reports transfers to the meter.
 */
package co.cytero.common.playback

import android.net.Uri
import android.os.Handler
import android.text.TextUtils

import co.cytero.core.util.DPLog
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.playback.local.exoplayer.EventLogger

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.Util

class MediaSourceGenerator {

	/**
	 * One meter is shared by all sources built here, so its bandwidth estimate builds up across
	 * them.
	 */
	private val BANDWIDTH_METER = DefaultBandwidthMeter.Builder(CyteroApplication.getInstance()).build()
	private var mExtractorsFactory = DefaultExtractorsFactory()
	/**
	 * Handler() binds to the looper of the constructing thread, so this class must be created on a
	 * thread that has one; logger callbacks arrive there.
	 */
	private var mMainHandler = Handler()
	private val mEventLogger = EventLogger()

	private var mUserAgent = Util.getUserAgent(CyteroApplication.getInstance(), "CyteroExoPlayer")

	fun generate(sourcePath: String, urlType: String): MediaSource {
		val uri = Uri.parse(sourcePath)
		return buildMediaSource(uri, urlType)
	}

	private fun buildMediaSource(uri: Uri, urlType: String): MediaSource {
		var type: Int

		// The comparison ignores case, so "HLS" and "Hls" both force HLS.
		if (urlType.equals("hls", true)) {
			type = C.TYPE_HLS
		} else {
			type = Util.inferContentType(uri.lastPathSegment)
			// The "enc" query parameter overrides the type inferred from the path
			val extension = uri.getQueryParameter("enc")
			// For "/v/clip.mp4?enc=m3u8" the path suggests MP4, but ".m3u8" yields TYPE_HLS.
			if (!TextUtils.isEmpty(extension)) {
				type = Util.inferContentType("." + extension)
			}
		}

		when (type) {
			C.TYPE_HLS -> {
				DPLog.dt("CommonPlaybackManager", "HLS source: [%s]", uri)
				// A DefaultLoadErrorHandlingPolicy with a minimum retry count of zero means failed
				// loads get no minimum number of retries.
				return HlsMediaSource.Factory(buildDataSourceFactory(true)).setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy(0))
						.createMediaSource(MediaItem.fromUri(uri)).also { it.addEventListener(mMainHandler, mEventLogger) }
			}
			C.TYPE_OTHER -> {
				DPLog.dt("CommonPlaybackManager", "OTHER source: [%s]", uri)
				return ProgressiveMediaSource.Factory(buildDataSourceFactory(true), mExtractorsFactory)
						.setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy(0))
						.setContinueLoadingCheckIntervalBytes(1048576)
						.createMediaSource(MediaItem.fromUri(uri)).also { it.addEventListener(mMainHandler, mEventLogger) }
			}
			else -> {
				// Reached for types such as DASH, which is inferred from ".mpd", or
				// SmoothStreaming.
				throw IllegalStateException("Unsupported type: " + type)
			}
		}
	}

	private fun buildDataSourceFactory(useBandwidthMeter: Boolean): DataSource.Factory {
		// Both callers in this class pass true, so the shared meter is always used.
		return buildDataSourceFactory(if (useBandwidthMeter) BANDWIDTH_METER else null)
	}

	private fun buildDataSourceFactory(bandwidthMeter: DefaultBandwidthMeter?): DataSource.Factory {
		// Non-HTTP URIs such as files or content are handled by this factory itself, and http(s)
		// URIs are delegated to the HTTP factory.
		return DefaultDataSourceFactory(CyteroApplication.getInstance(), bandwidthMeter,
		                                buildHttpDataSourceFactory(bandwidthMeter))
	}

	private fun buildHttpDataSourceFactory(bandwidthMeter: DefaultBandwidthMeter?): HttpDataSource.Factory {
		// Setting the meter as the transfer listener lets it measure every HTTP transfer; the user
		// agent is computed once per generator.
		return DefaultHttpDataSource.Factory().setUserAgent(mUserAgent).setTransferListener(bandwidthMeter)
	}
}
