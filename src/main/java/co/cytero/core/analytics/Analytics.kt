/*
 * Sends app tracking events from one singleton object to several analytics back ends. Most public
 * send methods write a DPLog line, pass the event to the in-house IAnalyticsRepository when
 * mEnabled is set, and then call sendGoogleAnalytics. That method sends a
 * category/action/label/value event to the Google Analytics tracker when one exists, and to
 * Firebase on every call. Facebook App Events and AppsFlyer get their own events, each guarded by
 * whether its SDK was set up. The init block runs on first use of the object, so the application
 * instance must already exist. Sign-up and login push the session user id to Segment and
 * AppsFlyer.
 */
package co.cytero.core.analytics

import android.os.Bundle

import co.cytero.common.analytics.AnalyticsRepository
import co.cytero.common.analytics.IAnalyticsRepository
import co.cytero.common.analytics.LiveChannelEventType
import co.cytero.common.analytics.ShareType
import co.cytero.common.analytics.VideoActionType
import co.cytero.core.BaseCyteroApplication
import co.cytero.core.api.model.LiveChannel
import co.cytero.core.api.model.VideoGroup
import co.cytero.core.api.model.VideoItem
import co.cytero.core.util.AppUtil
import co.cytero.core.util.DPLog
import co.cytero.core.util.RemoteLog
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.data.Session
import co.cytero.videoapp.util.AppSettings

import com.appsflyer.AppsFlyerLib
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics

import java.math.BigDecimal
import java.util.Currency

import kotlin.jvm.JvmStatic

/**
 * Facade for sending user activity tracking information to all necessary analytics providers
 */

object Analytics {

    private val TAG = DPLog.createTag(Analytics::class.java)
    /**
     * Gates only the repository and Google Analytics sends; the Firebase, Facebook and AppsFlyer
     * calls never check it.
     */
    private val mEnabled = true
    /**
     * Key of the Firebase user property set once in init; its value comes from
     * firebaseAnalyticsPlatform.
     */
    private val deviceType: String = "deviceType"

    /**
     * Built while the object initializes, from CyteroApplication, whereas init takes its context
     * from BaseCyteroApplication.
     */
    private var analyticsRepository: IAnalyticsRepository = AnalyticsRepository(CyteroApplication.getInstance())

    /**
     * Null when the "global_tracker" xml resource is absent, so the safe call in
     * sendGoogleAnalytics then drops Google Analytics hits without error.
     */
    private val mGoogleTracker: Tracker?
    private val mFirebaseAnalytics: FirebaseAnalytics

    /**
     * Assigned only in init. If the Facebook SDK is not initialized before this object first
     * loads, it stays null and every Facebook event is skipped for the life of the process.
     */
    private var facebookLogger: AppEventsLogger? = null

    private val source: String

    init {

        val context = BaseCyteroApplication.getBaseInstance().applicationContext

        // A result of 0 means no such resource, which is the check below.
        val resID = AppUtil.getResId(context, "xml", "global_tracker")
        if (resID != 0) {
            val googleanalytics: GoogleAnalytics = GoogleAnalytics.getInstance(context);
            val tracker: Tracker  = googleanalytics.newTracker(resID);

            tracker.enableAdvertisingIdCollection(true)
            mGoogleTracker = tracker

        } else {
            mGoogleTracker = null
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        // Works even though firebaseAnalyticsPlatform is declared after init, because that
        // property is a getter with no backing field to wait on.
        mFirebaseAnalytics.setUserProperty(deviceType, firebaseAnalyticsPlatform)

        source = AppUtil.getSource(context)

        if (FacebookSdk.isInitialized()) {
            facebookLogger = AppEventsLogger.newLogger(context)
        }
    }

    /**
     * Read from AppSettings on each access, not cached.
     */
    private val firebaseAnalyticsPlatform: String
        get() = AppSettings.getFirebaseAnalyticsPlatform()

    @JvmStatic
    fun sendLiveChannelHistory(channel: LiveChannel) {

        DPLog.dt(TAG, "sendLiveChannelHistory: [%s]", channel.channelId)

        if (mEnabled) {
            analyticsRepository.sendLiveChannelHistory(channel.channelId)
        }
    }

    @JvmStatic
    fun sendLiveChannelWatchDuration(channel: LiveChannel, durationInSeconds: Long) {

        DPLog.dt(TAG, "sendLiveChannelWatchDuration: [%s]", channel.channelId)

        if (mEnabled) {
            analyticsRepository.sendLiveChannelWatchDuration(channel.channelId, durationInSeconds)
        }

        // The watch duration travels as the Google Analytics event value, with the channel id as
        // action and its name as label.
        sendGoogleAnalytics("LiveGuideChannelWatch", channel.channelId, channel.name, durationInSeconds)
    }

    @JvmStatic
    fun sendLiveChannelEvent(channel: LiveChannel, eventType: LiveChannelEventType) {

        DPLog.dt(TAG, "sendLiveChannelEvent: [%s | %s] ", channel.channelId, eventType)

        if (mEnabled) {
            analyticsRepository.sendLiveChannelEvent(channel.channelId, eventType)
        }

        // Every event type reaches the repository, but only SKIP is also sent to Google Analytics
        // and Firebase.
        when (eventType) {
            LiveChannelEventType.SKIP -> sendGoogleAnalytics("LiveGuideChannelSkip", channel.channelId, channel.name)
            else -> { }
        }
    }

    @JvmStatic
    fun sendPageView(screen : ScreenSelection) {

        // The repository gets the page string, while Google Analytics gets a separate action
        // string from the same ScreenSelection.
        val page = screen.toPageString()
        val screenSelectedLabel = screen.toGoogleActionString()

        DPLog.dt(TAG, "sendPageView: [%s], [%s]", page, screenSelectedLabel)

        if (mEnabled) {
            // Sent to the remote log only while mEnabled is set, next to the repository call.
            RemoteLog.logMessage("pageView event: $page")
            analyticsRepository.sendPageView(page)
        }

        sendGoogleAnalytics("Page", screenSelectedLabel)
    }

    @JvmStatic
    fun sendVideoWatchedDuration(watchedDurationInSeconds: Long, videoItem: VideoItem, videoGroup: VideoGroup?, currentMediaTime: Long?, itemDurationSec: Long?) {

        DPLog.dt(TAG, "sendTimewatch: [%s | %s | %s ]", videoItem.uid, watchedDurationInSeconds, videoGroup?.baseId);

        if (mEnabled) {
            analyticsRepository.sendTimeWatch(watchedDurationInSeconds,
                videoItem.uid,
                videoGroup?.baseId,
                currentMediaTime,
                itemDurationSec
            )
        }

        // Null parts print as text: baseId "g1" and uid "v9" give action "g1/v9", but a null group
        // gives "null/v9" and label "null - <title>".
        sendGoogleAnalytics("VideoWatch", "${videoGroup?.baseId}/${videoItem.uid}", "${videoGroup?.name} - ${videoItem.title}",
            watchedDurationInSeconds)
    }

    @JvmStatic
    fun sendVideoAction(videoItem: VideoItem?, videoGroup: VideoGroup?, type: VideoActionType, errorCode: Int? = null, preparingTimeInSec : Long? = null) {

        DPLog.dt(TAG, "sendVideoAction: [%s | %s]",  videoItem?.title, videoGroup?.baseId)

        if (mEnabled) {
            analyticsRepository.sendVideoAction(videoItem?.uid, videoGroup?.baseId, type, errorCode, preparingTimeInSec)
        }

        // FAIL appends the error code to the action, for example "g1/v9/404". LOAD carries the
        // preparing time as the value. Types not listed here go only to the repository.
        when (type) {
            VideoActionType.SKIP -> sendGoogleAnalytics("VideoSkip", "${videoGroup?.baseId}/${videoItem?.uid}", "${videoGroup?.name} - ${videoItem?.title}")
            VideoActionType.FAIL -> sendGoogleAnalytics("VideoFailed", "${videoGroup?.baseId}/${videoItem?.uid}/${errorCode}", "${videoGroup?.name} - ${videoItem?.title}")
            VideoActionType.LOAD -> sendGoogleAnalytics("VideoLoad", "${videoGroup?.baseId}/${videoItem?.uid}", "${videoGroup?.name} - ${videoItem?.title}", preparingTimeInSec)
            VideoActionType.AD_IMPRESSION -> sendGoogleAnalytics("AdImpression", "${videoGroup?.baseId}/${videoItem?.uid}", "${videoGroup?.name} - ${videoItem?.title}")
            VideoActionType.AD_LOAD -> sendGoogleAnalytics("AdLoad", "${videoGroup?.baseId}/${videoItem?.uid}", "${videoGroup?.name} - ${videoItem?.title}")
            else -> { }
        }
    }

    @JvmStatic
    fun sendGoogleAnalytics(category : String, action : String, label: String? = null, value : Long? = null) {

        DPLog.d("sendGoogleAnalytics $category, $action, $label, $value");

        if (mEnabled) {
            // Label and value are set on the builder only when non-null, so optional fields are
            // left out of the hit rather than sent empty.
            mGoogleTracker?.send(HitBuilders.EventBuilder().setCategory(category).setAction(action).apply {
                label?.let { setLabel(it) }
                value?.let { setValue(it) }

            }.build())
        }

        // Firebase uses the category as the event name and puts action, label and value into the
        // bundle under those keys. Unlike the tracker, this runs whatever mEnabled holds.
        mFirebaseAnalytics.logEvent(category, Bundle().apply {
            putString("action", action)
            label?.let { putString("label", it) }
            value?.let { putLong("value", it) }
        })
    }

    @JvmStatic
    fun sendShare(videoGroup: VideoGroup, channel: String?, shareType: ShareType, currentVideo: VideoItem) {

        DPLog.dt(TAG, "sendVideoView: [%s | %s]", currentVideo.title, videoGroup);

        if (mEnabled) {
            analyticsRepository.sendShare(videoGroup.baseId, channel, shareType, currentVideo.uid)
        }

        // The category is the share type's value plus "Share"; a value of "X" yields "XShare".
        sendGoogleAnalytics(shareType.value + "Share", "${videoGroup.baseId}/${currentVideo.uid}", "${videoGroup.name} - ${currentVideo.title}")
    }

    @JvmStatic
    fun sendOldWrongEventsOnViewAction(videoUid: String?, playlist: String?) {

        // The playlist becomes the Facebook content type and the video uid becomes the content id,
        // in that argument order.
        logViewedContentEvent(playlist, videoUid)
    }

    @JvmStatic
    fun sendSearchEvent(category: String, keyword : String) {

        logSearchedEvent(category, keyword)
    }

    private fun logViewedContentEvent(contentType: String?, contentData: String?) {
        if (facebookLogger != null) {
            val params = Bundle()

            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType)
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentData)
            params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "")

            facebookLogger!!.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, params)
        }
    }

    private fun logSearchedEvent(category: String, keyword: String) {
        if (facebookLogger != null) {
            val params = Bundle()
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, category)
            params.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, keyword)

            params.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, keyword)
            // Always reports the search as successful (1), whatever its outcome.
            params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, 1)

            facebookLogger!!.logEvent(AppEventsConstants.EVENT_NAME_SEARCHED, params)
        }
    }

    @JvmStatic
    fun trackRegistrationCompleted() {
        if (facebookLogger != null) {
            val params = Bundle()

            // The registration method is fixed as "Email", whatever path the user took.
            params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD,
                    "Email")

            facebookLogger!!.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params)
        }
    }

    @JvmStatic
    fun trackUserSessionAutomaticallyRestored() {
        // Goes only to AppsFlyer, and only when it is configured.
        logAppsFlyerEvent("af_auto_login")
    }

    @JvmStatic
    fun trackPurchaseInitiated(packageId: String, packageName: String?, currencyCode: String, price: Double) {
        if (facebookLogger != null) {
            val params = Bundle()
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, packageId)
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, packageName)
            params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, 1)
            params.putInt(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, 1)
            params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currencyCode)

            // Price is passed as Facebook's value-to-sum. The same checkout is then also logged to
            // AppsFlyer, without parameters.
            facebookLogger!!.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, price, params)
        }

        logAppsFlyerEvent("af_initiated_checkout")
    }

    @JvmStatic
    fun trackPurchase(packageId: String, packageName: String?, currencyCode: String, price: Double) {
        if (facebookLogger != null) {
            val params = Bundle()
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, packageId)
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, packageName)
            params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, 1)
            params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currencyCode)

            // BigDecimal(Double) keeps the exact binary expansion of the price, and
            // Currency.getInstance throws IllegalArgumentException for a code that is not an ISO
            // 4217 currency. Unlike trackPurchaseInitiated, this sends nothing to AppsFlyer.
            facebookLogger!!.logPurchase(BigDecimal(price), Currency.getInstance(currencyCode), params)
        }
    }

    @JvmStatic
    fun onSignUp() {
        // Facebook records the registration first, then the new user is identified in Segment and
        // AppsFlyer.
        trackRegistrationCompleted()
        identifyUser()
    }

    @JvmStatic
    fun onLogin() {
        identifyUser()
    }

    @JvmStatic
    fun onLogout() {
    }

    private fun identifyUser() {
        // Null when Segment is not configured; AppsFlyer is still updated below in that case.
        val segment = CyteroApplication.getInstance().segmentSdk

        if (segment != null) {
            val session = Session.getInstance()
            segment.identify(session.userId)
        }

        updateAppsFlyerUserId()
    }

    private fun updateAppsFlyerUserId() {
        val app = CyteroApplication.getInstance()

        // Does nothing unless AppsFlyer was configured by the application.
        if (app.isAppsFlyerConfigured) {

            val session = Session.getInstance()

            // Under limited ad tracking, AppsFlyer gets the ZERO_UUID constant as customer id
            // instead of the session's user id.
            if (session.isLimitAdTracking) {
                AppsFlyerLib.getInstance().setCustomerUserId(ZERO_UUID)
            } else {
                AppsFlyerLib.getInstance().setCustomerUserId(session.userId)
            }
        }
    }

    private fun logAppsFlyerEvent(eventName: String, eventValue: Map<String, Any>? = null) {
        val app = CyteroApplication.getInstance()

        if (app.isAppsFlyerConfigured) {
            // eventValue defaults to null, which every current caller relies on.
            AppsFlyerLib.getInstance().logEvent(CyteroApplication.getInstance(), eventName, eventValue)
        }
    }

    /**
     * Declared after init, but read only inside methods, which can run only after the object has
     * finished initializing.
     */
    private val ZERO_UUID = "00000000-0000-0000-0000-000000000000"
}
