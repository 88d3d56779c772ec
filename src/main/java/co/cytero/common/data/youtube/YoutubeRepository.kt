/*
 * Resolves a YouTube video id to a direct stream URL by fetching the video info text through
 * Retrofit and picking the preferred format. The constructor builds the Retrofit client once.
 * getUrl then splits the form-encoded response, URL-decodes the player_response value and parses
 * its streamingData formats into VideoInfo objects. findBestUrl picks the URL from those objects.
 * When no part yields a URL, the Single fails with LoadUrlException carrying the playbackField
 * message.
 */
package co.cytero.common.data.youtube

import co.cytero.common.data.ExceptionType
import co.cytero.common.data.LoadUrlException
import co.cytero.core.api.YouTubeApi
import co.cytero.core.util.AppUtil
import co.cytero.core.util.CoreLogTags
import co.cytero.core.util.DPLog
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication

import com.google.gson.Gson
import com.google.gson.JsonObject

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Executors

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Both defaults read from CyteroApplication.getInstance(), so the no-argument form depends on that
 * instance being available.
 */
class YoutubeRepository(
        private val playbackField: String = CyteroApplication.getInstance().getString(R.string.playback_failed_unplayble),
        isDebuggable: Boolean = AppUtil.isDebuggable(CyteroApplication.getInstance())

) : IYoutubeRepository {

    private val mRetrofit: Retrofit
    private val mYoutubeApi: YouTubeApi

    init {
        val gson = Gson()
        val logging = HttpLoggingInterceptor()

        // BODY logs full request and response bodies, including the raw video info, only for
        // debuggable builds.
        if (isDebuggable) {
            logging.level = HttpLoggingInterceptor.Level.BODY
        } else {
            logging.level = HttpLoggingInterceptor.Level.NONE
        }

        val httpClient = OkHttpClient().newBuilder()
        httpClient.interceptors().add(logging)

        // ToStringConverterFactory is registered before Gson, so String-typed responses such as
        // the video info are read as raw text instead of being parsed as JSON.
        mRetrofit = Retrofit.Builder()
                .baseUrl("https://www.youtube.com")
                .client(httpClient.build())
                .addConverterFactory(ToStringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.from(Executors.newFixedThreadPool(8))))
                .build()

        mYoutubeApi = mRetrofit
                .create(YouTubeApi::class.java)
    }

    override fun getUrl(videoId: String): Single<String> {
        return mYoutubeApi
                .getVideoInfo(videoId)
                .subscribeOn(Schedulers.io())
                .map { responseString ->
                    DPLog.vt(CoreLogTags.YOUTUBE_API, "YouTube response: %s", responseString)

                    // Splits on '&' and drops trailing empty parts, so "a=1&player_response=X&"
                    // yields ["a=1", "player_response=X"]. The first part whose formats give a URL
                    // returns from map, and later parts are skipped.
                    responseString.split("&".toRegex()).dropLastWhile { it.isEmpty() }.forEach {

                        if (it.startsWith("player_response=")) {
                            // 16 is the length of "player_response=", so only the encoded value is
                            // left.
                            val s = it.substring(16)

                            parseVideoFormats(s?.let { decode(it) } ?: "").let {
                                findBestUrl(it)?.let {
                                    return@map it
                                }
                            }
                        }
                    }
                    // Reached when no part starts with player_response= or none of those parts
                    // yields a matching format; the error reaches subscribers through the Single.
                    throw LoadUrlException(playbackField, ExceptionType.UNPLAYABLE, null)
                }
    }

    /**
     * A malformed payload or a missing streamingData or formats key yields an empty list. A single
     * bad entry is logged and skipped without losing the other entries.
     */
    private fun parseVideoFormats(videoInfosString: String): List<VideoInfo> {
        val videos = ArrayList<VideoInfo>()

        try {
            val jsonArray = Gson().fromJson(videoInfosString, JsonObject::class.java)
                    .getAsJsonObject("streamingData")
                    .getAsJsonArray("formats")

            for (jsonElement in jsonArray) {
                try {
                    val vInfo = VideoInfo(jsonElement.asJsonObject)

                    DPLog.dt(CoreLogTags.YOUTUBE_API, "Got video info: [%s]", vInfo.toString())
                    videos.add(vInfo)
                } catch (e: Exception) {
                    DPLog.e("parse video info exception", e)
                }
            }
        } catch (e: Exception) {
            DPLog.e("parse video formats exception", e)
        }

        return videos
    }

    /**
     * Walks the itags in preference order and takes the first format whose itag matches, so with
     * formats 18 and 22 present it returns the 22 URL; returns null when no listed itag is
     * present.
     */
    private fun findBestUrl(videoInfos: List<VideoInfo>): String? {
        var bestVideoInfo: VideoInfo? = null

        val itagArray = arrayOf(
                "37",       // 1080p
                "22",       // 720p
                "18",       // 360p
                "17"        // 144p
        )

        for (videoItag in itagArray) {
            for (index in videoInfos.indices) {
                val videoInfo = videoInfos[index]

                if (videoItag == videoInfo.itag) {
                    bestVideoInfo = videoInfo
                    break
                }
            }
            if (bestVideoInfo != null) {
                break
            }
        }

        DPLog.dt(CoreLogTags.YOUTUBE_API, "Best Format: [%s]", bestVideoInfo)

        return if (bestVideoInfo?.url != null) {
            bestVideoInfo!!.url
        } else null
    }

    /**
     * An absent key makes its asString call throw, and parseVideoFormats catches that to drop the
     * entry; type is read from projectionType.
     */
    private class VideoInfo(jsonObject: JsonObject) {
        var itag: String = ""
        var type: String = ""
        var quality: String = ""
        var url: String = ""

        init {
            itag = jsonObject["itag"].asString
            type = jsonObject["projectionType"].asString
            quality = jsonObject["quality"].asString
            url = jsonObject["url"].asString
        }

        override fun toString(): String {
            return String.format("VideoInfo itag: [%s], Type: [%s], Quality: [%s], URL: [%s]", itag, type, quality, url);
        }
    }
}
