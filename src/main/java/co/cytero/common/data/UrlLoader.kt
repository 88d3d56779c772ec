/*
 * Resolves a playable URL for a video item. It asks the data repository for the video's URL
 * response and converts it to UrlData. It then passes the data through or throws a
 * LoadUrlException classed as PRIVATE, YOUTUBE or UNPLAYABLE. All failures meet in one recovery
 * step: a YOUTUBE failure on a non-TV device retries through the YouTube repository using the
 * item's source uid. Every other error goes through mapError, which parses HTTP 403 bodies as
 * CyteroError to tell geo-blocking apart.
 */
package co.cytero.common.data

import co.cytero.common.data.youtube.YoutubeRepository
import co.cytero.core.api.model.CyteroError
import co.cytero.core.api.model.VideoItem
import co.cytero.core.api.model.util.DeviceUtils
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.repositories.DPLogInterface

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import io.reactivex.Single
import io.reactivex.functions.Function

import retrofit2.HttpException

class UrlLoader(private val mYoutubeRepository: YoutubeRepository,
                private val dataRepository: IDataRepository,
                private val dpLog: DPLogInterface,
                private val isTv: Boolean = DeviceUtils.isTV(),
                private val unspecifiedError: String = CyteroApplication.getInstance().getString(R.string.unspecified_error),
                private val geoBlockingError: String = CyteroApplication.getInstance().getString(R.string.playback_failed_geoblocking)) {

    /**
     * Null or empty server text falls back to the generic unspecified-error string, so every
     * LoadUrlException carries a readable message.
     */
    private fun getErrorMessage(message: String?): String = if (message.isNullOrEmpty()) {
        unspecifiedError
    } else {
        message
    }

    fun load(videoItem: VideoItem): Single<UrlData> {
        return dataRepository.getVideoUrl(videoItem.uid)
                .map { response ->
                    UrlData(
                            response.isSuccess,
                            response.url,
                            response.type,
                            response.isPaidAccess,
                            response.isNotCytero,
                            response.message ?: response.errorMessage,
                            response.recommendedBundleId,
                            response.bundleIds,
                            if (response.drmType != null && response.licenseUrl != null && response.authToken != null) {
                                // DRM settings are kept only when type, license URL and token are
                                // all present; if any one is missing, the whole DrmConfig is null.
                                DrmConfig(response.drmType, response.licenseUrl, response.authToken)
                            } else {
                                null
                            }
                    )
                }
                .map { data ->
                    if (data.success && !data.isNotCytero && !data.url.isNullOrEmpty()) {
                        // Data passes through only when it is a success, is not marked
                        // isNotCytero, and has a non-empty URL.
                        data
                    } else if ((data.bundleIds?.size ?: 0) > 0) {
                        // The bundle check runs before the YouTube check. A failed response with
                        // two bundle ids, url "false" and isNotCytero set therefore becomes
                        // PRIVATE, not YOUTUBE.
                        throw LoadUrlException(getErrorMessage(data.message), ExceptionType.PRIVATE, data)
                    } else if (data.url.equals("false", ignoreCase = true) && data.isNotCytero) {
                        // The YouTube case needs the literal URL text "false", in any letter case,
                        // together with isNotCytero.
                        throw LoadUrlException(getErrorMessage(data.message), ExceptionType.YOUTUBE, data)
                    } else {
                        throw LoadUrlException(getErrorMessage(data.message), ExceptionType.UNPLAYABLE, data)
                    }
                }
                .onErrorResumeNext(Function { throwable -> if ((throwable is LoadUrlException) && (throwable.exceptionType == ExceptionType.YOUTUBE) && !isTv) {
                    handleYoutubeVideo(videoItem, throwable) } else {
                    Single.error(mapError(throwable))
                } })
    }

    /**
     * If the item has no source or source uid, the original exception is emitted. If the YouTube
     * lookup itself fails, its error is dropped and the original YOUTUBE exception is re-emitted.
     */
    private fun handleYoutubeVideo(videoItem: VideoItem, throwable: Throwable): Single<UrlData> = videoItem.source?.uid?.run {
        mYoutubeRepository.getUrl(this).map { url ->  UrlData(url = url, urlType = null, paidAccess = false)}.
                onErrorResumeNext(Function { Single.error(mapError(throwable)) })
    } ?: Single.error(mapError(throwable))


    /**
     * An existing LoadUrlException is kept as is. Only HTTP 403 is inspected further; other status
     * codes and other throwables become UNPLAYABLE with the generic message.
     */
    private fun mapError(throwable: Throwable): LoadUrlException = when (throwable) {
        is LoadUrlException -> throwable
        is HttpException -> if (throwable.code() == 403) {
            try {
                val gson = Gson()
                // A missing error body reaches Gson as null, which yields a null CyteroError. That
                // takes the UNPLAYABLE branch with the generic message.
                val cyteroError: CyteroError? = gson.fromJson(throwable.response()?.errorBody()?.string(), CyteroError::class.java)
                // Error code 121 marks a geo-blocked video
                if (cyteroError?.code == 121) {
                    LoadUrlException(geoBlockingError, ExceptionType.GEOBLOCKED, null)
                } else {
                    LoadUrlException(getErrorMessage(cyteroError?.message), ExceptionType.UNPLAYABLE, null)
                }
            } catch (e: JsonSyntaxException) {
                // A body that is not valid JSON is logged, then reported as UNPLAYABLE rather than
                // propagating the parse error.
                dpLog.e(e)
                LoadUrlException(unspecifiedError, ExceptionType.UNPLAYABLE, null)
            }
        } else {
            LoadUrlException(unspecifiedError, ExceptionType.UNPLAYABLE, null)
        }
        else -> LoadUrlException(unspecifiedError, ExceptionType.UNPLAYABLE, null)
    }
}
