/*
 * Lists switchable app features. Each constant reports its availability by asking
 * SessionState.hasFeature about itself, so the answer follows the current session state and can
 * change between calls.
 */
package app.content;

import app.state.SessionState;

public enum Feature {
    TV,
    RADIO,
    VOD,
    VOD_TRAILERS,
    VOD_PURCHASE,
    VOD_CONTENT_IS_FREE,
    PVR,
    AUDITORIUM,
    TIMESHIFT,
    EPG,
    SUBSCRIPTIONS,
    DEVICE_SETTINGS,
    TIMEZONE_SELECTION,
    LOCALE_SELECTION,
    LOGIN,
    PLAYBACK_POSITIONS,
    PROFILES,
    REMINDERS,
    STARTUP_MESSAGES,
    STATISTICS_REPORTING,
    SUBTITLES_SELECTION,
    AUDIO_TRACK_SELECTION,
    CHANNEL_SORTING,
    VIDEO_THUMBNAILS,
    DISPLAY_PACKAGE_DESCRIPTIONS,
    VOD_PURCHASE_AUTHENTICATION,
    TITLE_LANGUAGE_SELECTION,
    CHANNEL_CATEGORY_HD,
    CHANNEL_CATEGORY_4K,
    CHANNEL_CATEGORY_PLTV,
    CHANNEL_CATEGORY_PVR,
    MANAGE_DEVICES,
    MULTI_USER_PROFILE_SETTING,
    DEBUG_FEATURES,
    MY_CONTENT,
    PUSH_NOTIFICATIONS,
    PROFILE_MANAGEMENT;

    /**
     * Plain negation of isEnabled, so the two always give opposite answers.
     */
    public boolean isDisabled() {
        return !isEnabled();
    }

    public boolean isEnabled() {
        return SessionState.hasFeature(this);
    }
}
