/*
 * Static lookups for app-wide settings, read from three sources: the remote settings held by the
 * application singleton, bundled resource values, and user preferences through Prefs. Some answers
 * combine sources; moments, for example, need the remote flag, no kids restriction and the user's
 * stored choice all at once. Most methods reach the application through
 * CyteroApplication.getInstance(), while getChromecastAppId and getShowChannelThumbnails resolve
 * against the Context passed in. Nothing is cached here, so each call reads the current remote or
 * stored value.
 */
package co.cytero.videoapp.util;

import android.content.Context;
import android.text.TextUtils;

import co.cytero.common.utils.Prefs;
import co.cytero.core.api.model.util.DeviceUtils;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.remote.config.model.CustomLink;
import co.cytero.videoapp.remote.config.model.RemoteCustomLinks;
import co.cytero.videoapp.remote.config.model.RemotePayWallConfiguration;
import co.cytero.videoapp.remote.config.model.RemotePubNubConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Please, use ApplicationSettings instead.
 */
@kotlin.Deprecated(message = "Use ApplicationSettings.kt instead.")
public class AppSettings {

	/**
	 * The remote value takes precedence whenever it is non-null; only a null falls back to the
	 * bundled microsite string resource.
	 */
	public static String getMicrosite() {
		String microsite = CyteroApplication.getInstance().getRemoteSettings().getMicrosite();

		if(microsite != null) {
			return microsite;
		}
		else {
			return CyteroApplication.getInstance().getString(R.string.microsite);
		}

	}

	/**
	 * Resolved against the caller's Context rather than the application singleton.
	 */
	public static String getChromecastAppId(final Context context) {
		return context.getString(R.string.chromecast_app_id);
	}

	public static boolean isFeaturedVideoInfoEnabled() {
		return CyteroApplication.getInstance().getResources()
				.getBoolean(R.bool.featured_video_info_enabled);
	}

	public static boolean isVideoInfoEnabled() {
		return CyteroApplication.getInstance().getResources().getBoolean(R.bool.video_info_enabled);
	}

	public static boolean getShowChannelThumbnails(final Context context) {
		return context.getResources().getBoolean(R.bool.show_channel_thumbnails);
	}

	public static String getWebAppURL() {
		return CyteroApplication.getInstance().getString(R.string.base_domain);
	}

	public static boolean isKidsRestrictedApplication() {
		return CyteroApplication.getInstance().getRemoteSettings().isKidsRestricted();
	}

	public static boolean isGifEnabled() {
		return CyteroApplication.getInstance().getRemoteSettings().isGifEnabled();
	}

	public static boolean isIapEnabled() {
		return CyteroApplication.getInstance().getRemoteSettings().isIapEnabled();
	}

	/**
	 * The stored preference defaults to true when the user has never set it, so moments show as
	 * soon as isMomentsAllowed is true.
	 */
	public static boolean isMomentsEnabled() {
		// do not enable video moment for kids
		return isMomentsAllowed()
				&& Prefs.defaultPrefs().getBoolean(Prefs.Keys.MomentsEnabled.toString(), true);
	}

	/**
	 * Writes the same key isMomentsEnabled reads; storing true has no effect while
	 * isMomentsAllowed is false.
	 */
	public static void setMomentsEnabled(boolean enabled) {
		Prefs.set(Prefs.Keys.MomentsEnabled, enabled);
	}

	/**
	 * Remote enablement alone is not enough: a kids-restricted application always gets false here.
	 */
	public static boolean isMomentsAllowed() {
		// do not enable video moment for kids
		return CyteroApplication.getInstance().getRemoteSettings().isMomentsEnabled()
				&& !isKidsRestrictedApplication();
	}

	/**
	 * Gated on the kids restriction in the same way as isMomentsAllowed.
	 */
	public static boolean isTutorialEnabled() {
		return CyteroApplication.getInstance().getRemoteSettings().isTutorialEnabled() && !isKidsRestrictedApplication();
	}

	public static boolean showBundleContent() {
		return CyteroApplication.getInstance().getRemoteSettings().getShowBundleContent();
	}

	public static boolean hideUserProfileBirthday() {
		return CyteroApplication.getInstance().getResources()
				.getBoolean(R.bool.user_info_hide_birthday);
	}

	/**
	 * Defaults to false when nothing is stored, unlike the moments preference.
	 */
	public static boolean isNotificationsEnabled() {
		return Prefs.defaultPrefs().getBoolean(Prefs.Keys.NotificationsEnabled.toString(), false);
	}

	/**
	 * pubnub is enabled only when remote config enables it and provides both keys
	 */
	public static boolean isPubNubEnabled() {
		RemotePubNubConfiguration pobnub = CyteroApplication.getInstance().getRemoteSettings().getPobnub();

		// The null check comes first so the short-circuit keeps a missing configuration object
		// from being dereferenced; an empty publish or subscribe key also yields false.
		return pobnub != null
			   && pobnub.getEnabled() == true
			   && !TextUtils.isEmpty(pobnub.getPublishKey())
			   && !TextUtils.isEmpty(pobnub.getSubscribeKey());
	}

	/**
	 * @return flag to indicate if the user should be prompted with a parental gate
	 */
	public static boolean isParentalGateEnabled() {
		return CyteroApplication.getInstance().getResources()
				.getBoolean(R.bool.parental_gate_enabled);
	}

	/**
	 * @return flag to enable email sign up
	 */
	public static boolean isEmailSignUpEnabled() {
		return CyteroApplication.getInstance().getResources().getBoolean(R.bool.email_sign_up_enabled);
	}

	/**
	 * @return minimum time in seconds between consecutive calls to fetch Remote Config data from the Firebase Remote Config service.
	 */
	public static long firebaseMinimumFetchIntervalInSeconds() {
		// The resource is read as an int and widened to long for the return.
		return CyteroApplication.getInstance().getResources()
				.getInteger(R.integer.firebase_minimum_fetch_interval_in_seconds);
	}

	public static String getAppearance() {
		return CyteroApplication.getInstance().getResources().getString(R.string.appearance);
	}

	/**
	 * A missing remote links object gives a new empty list, so callers can iterate without a null
	 * check; otherwise the list is returned straight from the remote object.
	 */
	public static List<CustomLink> getSettingsCustomLinks() {
		RemoteCustomLinks settings_custom_links = CyteroApplication.getInstance().getRemoteSettings().getSettingsCustomLinks();
        if(settings_custom_links == null) {
            return new ArrayList<>();
        } else {
            return settings_custom_links.getCustomLinks();
        }
	}

	/**
	 * Same null-to-empty-list handling as getSettingsCustomLinks, for the menu links.
	 */
	public static List<CustomLink> getMenuCustomLinks() {
		RemoteCustomLinks menuLinks = CyteroApplication.getInstance().getRemoteSettings().getMenuCustomLinks();
		if(menuLinks == null) {
			return new ArrayList<>();
		} else {
			return menuLinks.getCustomLinks();
		}
	}

	/**
	 * Returns the boxed value from the remote settings unchanged; callers that unbox it take
	 * whatever the remote object supplies.
	 */
	public static Boolean isBackgroundPlaybackEnabled() {
		return CyteroApplication.getInstance().getRemoteSettings().getBackgroundPlaybackEnabled();
	}

	public static RemotePayWallConfiguration payWallConfiguration() {
		return CyteroApplication.getInstance().getRemoteSettings().getPayWallConfiguration();
	}

	public static boolean showPublishDate() {
		return CyteroApplication.getInstance().getRemoteSettings().getShowPublishDate();
	}

	public static String getFirebaseAnalyticsPlatform() {
		Context context = CyteroApplication.getInstance();
		// TV devices report the TV platform string; every other device gets the default platform
		// string.
		if(DeviceUtils.isTV()) {
			return context.getString(R.string.firebase_analytics_tv_platform);
		} else {
			return context.getString(R.string.firebase_analytics_platform);
		}
	}

    /**
     * @return flag to allow user to edit their email address
     */
    public static boolean isEmailEditEnabled() {
        return CyteroApplication.getInstance().getResources()
            .getBoolean(R.bool.email_edit_enabled);
    }


    public static String[] getSortedSearchTypes() {
        return CyteroApplication.getInstance().getResources().getStringArray(R.array.sorted_search_types);
    }

	public static boolean isDeviceTablet() {
		return CyteroApplication.getInstance().getResources().getBoolean(R.bool.is_tablet);
	}
}
