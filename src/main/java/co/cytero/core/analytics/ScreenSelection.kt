/*
 * Holds the parameters of one analytics screen view and renders them as a page path and a
 * human-readable action label. A caller creates a ScreenSelection for a Screen and chains setters,
 * each of which returns the same instance. It then calls toPageString or toGoogleActionString,
 * which both switch on screen and insert only the fields that screen uses. A field that was never
 * set appears as the text "null" in the output. isSame decides whether two selections describe the
 * same view.
 */
package co.cytero.core.analytics

import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.VideoItem

/**
 * A container for all the screen parameters
 */
class ScreenSelection(val screen: Screen) {
    /**
     * Used as the segment after channels/, playlists/, discover/ or directory/ in toPageString;
     * toGoogleActionString never reads it.
     */
    private var mBaseUid: String? = null
    private var mVideoItem: VideoItem? = null
    private var mTitle: String? = null
    private var mChannel: Channel? = null
    /**
     * Read only for the EPISODE label; the EPISODE path takes its series uid from the video item
     * instead.
     */
    private var mSeries: VideoItem? = null

    /**
     * Each setter mutates this instance and returns it for chaining. Only setSeries accepts null,
     * so a caller can clear that one field.
     */
    fun setBaseUid(baseUid: String): ScreenSelection {
        mBaseUid = baseUid
        return this
    }

    fun setVideoItem(videoItem: VideoItem): ScreenSelection {
        mVideoItem = videoItem
        return this
    }

    fun setChannel(channel: Channel): ScreenSelection {
        mChannel = channel
        return this
    }

    fun setTitle(title: String): ScreenSelection {
        mTitle = title
        return this
    }

    fun setSeries(series: VideoItem?): ScreenSelection {
        mSeries = series
        return this
    }

    fun getTitle(): String? {
        return mTitle
    }

    fun getVideoItem(): VideoItem? {
        return mVideoItem
    }

    fun getChannel(): Channel? {
        return mChannel
    }

    /**
     * The when has no else branch, so it must cover every Screen value; adding a Screen without
     * adding a branch here and in toGoogleActionString stops compilation.
     */
    fun toPageString() : String {
        return when (screen) {
            Screen.WELCOME -> "/welcome"
            Screen.SIGN_UP -> "/signup"
            Screen.LOG_IN -> "/login"
            Screen.FORGOT_PASSWORD -> "/resetpassword"
            Screen.RESET_PASSWORD_REQUESTED -> "/resetpasswordrequested"
            Screen.SECOND_SCREEN_LOGIN -> "/secondscreenlogin"
            Screen.EPG -> "/epg"
            // Worked example: with base uid "abc" and video uid "v1", MOVIE_INFO gives
            // "/details/channels/abc/movies/v1". Without a video item the same screen gives
            // "/details/channels/abc/movies/null".
            Screen.DISCOVER_CATEGORY -> "/discover/$mBaseUid"
            Screen.MOVIE_INFO -> "/details/channels/$mBaseUid/movies/${mVideoItem?.uid}"
            Screen.SERIES_INFO -> "/details/channels/$mBaseUid/series/${mVideoItem?.uid}"
            Screen.VIDEO_INFO -> "/details/channels/$mBaseUid/videos/${mVideoItem?.uid}"
            Screen.LIVE_EVENT_INFO -> "/details/channels/$mBaseUid/live/${mVideoItem?.uid}"
            Screen.PLAYLIST_VIDEO_INFO -> "/details/playlists/$mBaseUid/videos/${mVideoItem?.uid}"
            Screen.LIVE_EVENT_FUTURE -> "/details/channels/$mBaseUid/live/${mVideoItem?.uid}/future"
            Screen.LIVE_EVENT_END -> "/details/channels/$mBaseUid/live/${mVideoItem?.uid}/ended"
            Screen.CHANNEL_DETAILS -> "/details/channels/$mBaseUid"
            Screen.DIRECTORY -> "/details/directory/$mBaseUid"
            Screen.SEARCH_VIDEOS -> "/search/videos"
            Screen.SEARCH_MOVIES -> "/search/movies"
            Screen.SEARCH_SERIES -> "/search/series"
            Screen.SEARCH_MOMENTS -> "/search/moments"
            Screen.MOVIE -> "/playback/channels/$mBaseUid/movies/${mVideoItem?.uid}"
            // Both the series uid and the episode uid come from mVideoItem, so a missing video
            // item puts "null" in both segments.
            Screen.EPISODE -> "/playback/channels/$mBaseUid/series/${mVideoItem?.getSeriesUid()}/episodes/${mVideoItem?.uid}"
            Screen.CHANNEL_VIDEOS -> "/playback/channels/$mBaseUid/videos/${mVideoItem?.uid}"
            Screen.LIVE_EVENT -> "/playback/channels/$mBaseUid/live/${mVideoItem?.uid}"
            Screen.PLAYLIST_VIDEOS -> "/playback/playlists/$mBaseUid/videos/${mVideoItem?.uid}"
            Screen.SETTINGS -> "/settings"
            Screen.SUBSCRIPTION -> "/subscribe"
            Screen.PROFILE -> "/profile"
            Screen.PROFILE_EDIT_EMAIL -> "/profile/editemail"
            Screen.PROFILE_EDIT_PASSWORD -> "/profile/editpassword"
            Screen.PROFILE_EDIT_DETAILS -> "/profile/edit"
            Screen.PROFILE_EDIT_NAME -> "/profile/editname"
            Screen.RESET_PASSWORD_REQUIRED -> "/reset_password_required"
            Screen.PARENTAL_GATE -> "/parental_gate"
            Screen.CONFIRM_SUBSCRIPTION -> "/subscribe/confirm"
            Screen.TUTORIAL-> "/tutorial"
        }
    }

    /**
     * Labels use titles where the path uses uids. DISCOVER_CATEGORY and DIRECTORY take mTitle,
     * CHANNEL_DETAILS takes the channel's title, and most content screens take the video item's
     * title.
     */
    fun toGoogleActionString(): String {
        return when (screen) {
            Screen.WELCOME -> "Welcome"
            Screen.SIGN_UP -> "Email Signup"
            Screen.LOG_IN -> "Email Login"
            Screen.FORGOT_PASSWORD -> "Reset Password"
            Screen.RESET_PASSWORD_REQUESTED -> "Reset Password Requested"
            Screen.SECOND_SCREEN_LOGIN -> "Second Screen Login"
            Screen.EPG -> "Live Guide"
            Screen.DISCOVER_CATEGORY -> "Discover - $mTitle"
            Screen.MOVIE_INFO -> "Movie Details - ${mVideoItem?.title}"
            Screen.SERIES_INFO -> "Series Details - ${mVideoItem?.title}"
            Screen.VIDEO_INFO -> "Video Info - ${mVideoItem?.title}"
            Screen.LIVE_EVENT_INFO -> "Live Event Info - ${mVideoItem?.title}"
            Screen.PLAYLIST_VIDEO_INFO -> "Video Info - ${mVideoItem?.title}"
            Screen.LIVE_EVENT_FUTURE -> "Live Event in Future - ${mVideoItem?.title}"
            Screen.LIVE_EVENT_END -> "Live Event Ended - ${mVideoItem?.title}"
            Screen.CHANNEL_DETAILS -> "Channel Details - ${mChannel?.title}"
            Screen.DIRECTORY -> "Directory - $mTitle"
            Screen.SEARCH_VIDEOS -> "Search videos"
            Screen.SEARCH_MOVIES -> "Search movies"
            Screen.SEARCH_SERIES -> "Search series"
            Screen.SEARCH_MOMENTS -> "Search moments"
            Screen.MOVIE -> "Watch Movie - ${mVideoItem?.title}"
            // With series title "S" and episode title "E" the label is "Watch Episode - S - E"; if
            // setSeries was never called, the middle part reads "null".
            Screen.EPISODE -> "Watch Episode - ${mSeries?.title} - ${mVideoItem?.title}"
            Screen.CHANNEL_VIDEOS -> "Watch Video - ${mVideoItem?.title}"
            Screen.LIVE_EVENT -> "Watch Live Event - ${mVideoItem?.title}"
            Screen.PLAYLIST_VIDEOS -> "Watch Video - ${mVideoItem?.title}"
            Screen.SETTINGS -> "Settings"
            Screen.SUBSCRIPTION -> "Subscribe"
            Screen.PROFILE -> "Profile"
            Screen.PROFILE_EDIT_EMAIL -> "Edit Email"
            Screen.PROFILE_EDIT_PASSWORD -> "Edit Password"
            Screen.PROFILE_EDIT_DETAILS -> "Edit Profile"
            Screen.PROFILE_EDIT_NAME -> "Edit Name"
            Screen.RESET_PASSWORD_REQUIRED -> "Reset Password Required"
            Screen.PARENTAL_GATE -> "Parental Gate"
            Screen.CONFIRM_SUBSCRIPTION -> "Confirm Subscription"
            Screen.TUTORIAL-> "Tutorial"
        }
    }

    /**
     * The base uid and title parts are left out when they are null. mVideoUid is always printed
     * and shows "null" when no video item is set; the lambda is invoked at once, so it only
     * evaluates the uid.
     */
    override fun toString(): String {
        return "ScreenSelection(screen=$screen${if (mBaseUid == null) "" else ", mBaseUid=$mBaseUid"}" +
                ", mVideoUid=${{mVideoItem?.uid}.invoke()}${if (mTitle == null) "" else ", mTitle=$mTitle"})"
    }

    /**
     * Kotlin's nullable String.equals counts two nulls as equal, so fields unset on both sides
     * match; a field set on only one side does not match. The comparison is case-sensitive.
     * Channel and series are not compared, so selections that differ only in those fields count as
     * the same.
     */
    fun isSame(screenSelection: ScreenSelection) : Boolean {
        return screenSelection.screen == this.screen &&
                screenSelection.mBaseUid.equals(this.mBaseUid, ignoreCase = false) &&
                screenSelection.mVideoItem?.uid.equals(this.mVideoItem?.uid, ignoreCase = false) &&
                screenSelection.mTitle.equals(this.mTitle, ignoreCase = false)
    }
}
