/*
 * Builds values for a fixed set of bracketed ad-URL tokens from the video item, its optional
 * group, the player surface, the session, build info and app settings. It then puts each
 * URL-encoded value into the given template in place of its token. The object holds no state, so
 * every call recomputes all values, including a fresh timestamp, and logs the template before and
 * after substitution.
 */
package co.cytero.videoapp.util

import android.os.Build
import android.webkit.WebSettings

import co.cytero.core.api.model.ImaVideoGroup
import co.cytero.core.api.model.ImaVideoItem
import co.cytero.core.api.model.util.DeviceUtils
import co.cytero.core.api.model.util.URLUtils
import co.cytero.core.util.DPLog
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.ads.IAdsSurfaceConnector
import co.cytero.videoapp.data.DataProvider
import co.cytero.videoapp.data.Session

import java.util.HashMap
import java.util.Locale

object AdsUtil {
    fun replacePlaceHolders(
        value: String,
        videoItem: ImaVideoItem,
        surfaceConnector: IAdsSurfaceConnector,
        videoGroup: ImaVideoGroup?
    ): String {
        // Optional fields default to empty strings, so their tokens are removed from the URL
        // rather than left in it.
        val placeholderToValueMap =
            HashMap<String?, String?>(23)
        val categoryName = videoItem.categoryName

        placeholderToValueMap["[APP_VER]"] =
            "4.88.0"
        placeholderToValueMap["[CAT]"] = categoryName ?: ""
        // Current epoch milliseconds, so each call produces a different value.
        placeholderToValueMap["[CB]"] =
            System.currentTimeMillis().toString()
        placeholderToValueMap["[CID]"] = videoGroup?.channelsCode ?: ""
        // Lowercasing uses the device's default locale, so the result can vary with locale
        // settings.
        placeholderToValueMap["[CIDLC]"] =
            videoGroup?.channelsCode?.lowercase(Locale.getDefault()) ?: ""
        placeholderToValueMap["[CNAME]"] = videoGroup?.channelsTitle ?: ""
        placeholderToValueMap["[DES]"] = videoItem.itemsDescription ?: ""
        placeholderToValueMap["[DEVICE_ID]"] = Session.getInstance().gaid
        placeholderToValueMap["[DEVICE_MODEL]"] = Build.MODEL
        placeholderToValueMap["[DEVICE_MAKE]"] = Build.BRAND
        // Divides itemsDuration by 1000; with an integral type this truncates, so 90500 becomes
        // "90".
        placeholderToValueMap["[DURATION]"] =
            (videoItem.itemsDuration / 1000).toString()
        placeholderToValueMap["[HEIGHT]"] =
            surfaceConnector.videoPlayerHeight.toString()
        placeholderToValueMap["[IP]"] =
            Session.getInstance().clientInfo?.ip ?: ""
        placeholderToValueMap["[LAT]"] =
            if (Session.getInstance().isLimitAdTracking) "1" else "0"
        placeholderToValueMap["[REF]"] = AppSettings.getWebAppURL()
        // The series is looked up only when seriesUid is set; a missing uid or a cache miss leaves
        // both series tokens empty.
        val series =
            videoItem.seriesUid?.let { DataProvider.getInstance().getCachedSeries(it) }
        placeholderToValueMap["[SERIES_DES]"] = series?.description ?: ""
        placeholderToValueMap["[SERIES_TITLE]"] = series?.title ?: ""
        placeholderToValueMap["[TITLE]"] = videoItem.itemsTitle ?: ""
        placeholderToValueMap["[UA]"] =
            WebSettings.getDefaultUserAgent(CyteroApplication.getInstance())
        placeholderToValueMap["[VID]"] = videoItem.sourceUid ?: ""
        placeholderToValueMap["[VUID]"] = videoItem.itemsUid ?: ""
        placeholderToValueMap["[WIDTH]"] =
            surfaceConnector.videoPlayerWidth.toString()
        placeholderToValueMap["[APP_ID]"] =
            "com.example.mediaplayer"
        // "movie" becomes "movies" and "episode" becomes "shows"; any other type passes through,
        // and null becomes empty.
        placeholderToValueMap["[PCF_CONTENT_TYPE]"] =
            when (videoItem.getItemVideoType()) {
                "movie" -> "movies"
                "episode" -> "shows"
                else -> videoItem.getItemVideoType() ?: ""
            }
        // The TV check comes first, so a TV that also reports as a tablet yields "TV".
        placeholderToValueMap["[NIELSEN_DEVICE_GROUP]"] = if (DeviceUtils.isTV()) {
            "TV"
        } else if (AppSettings.isDeviceTablet()) {
            "TAB"
        } else {
            "PHN"
        }

        var resultUri = value

        DPLog.d("Placeholder ulr: $value")

        for ((placeholder, placeholderValue) in placeholderToValueMap) {
            // Every occurrence of each token is replaced, case-sensitively; tokens absent from the
            // template change nothing, and HashMap iteration order is unspecified.
            resultUri =
                resultUri.replace(placeholder!!, URLUtils.encodeURLParameterValue(placeholderValue!!), false)
        }

        DPLog.d("Replaced ulr: $resultUri")

        return resultUri
    }
}
