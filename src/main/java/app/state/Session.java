/*
 * Holds per-session user, device, package and login state on whatever Session object
 * SessionState.getHelper() returns, exposed only through static accessors. The session and
 * subscriber IDs are read lazily from preferences on first access. saveSession writes them back
 * and then resets profile state, playback positions, channel caches, the in-memory fields and the
 * EventBus registration.
 */
package app.state;

import app.content.Feature;
import app.content.ProductType;
import app.events.EventBus;
import app.prefs.PreferencesProvider;
import app.util.CalendarSettings;

import android.content.SharedPreferences;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;

import tv.perception.android.App;
import tv.perception.android.model.devices.AuthenticationType;

/**
 * Provides an easy interface to access the session info and state.
 * 
 */
public class Session {
	private Long userId;
	private Long deviceId;
	private ProfileState settings = new ProfileState();
	private ArrayList<String> activePackageIds = new ArrayList<String>();
	private boolean locked;
	private String sessionId;
	private String username;
	private String phoneNumber;
	private long serverTime;
	private String subscriberId;
	private Long spaceTotal;
	private Long spaceFree;
	
	/**
	 * Every static accessor reaches its field through this call, so the values belong to the
	 * object SessionState supplies, not to Session itself.
	 */
	private static Session current() {
		return SessionState.getHelper();
	}

	public static String getPhoneNumber() {
		return current().phoneNumber;
	}

	public static ProfileState getSettings() {
		return current().settings;
	}

	/**
	 * Returns the session ID or an empty string.
	 */
	public static String getSessionId() {
		// After one read sessionId is never null again, since the preference default is an empty
		// string, so preferences are consulted once; an empty value makes isLoggedIn return false.
		if (current().sessionId == null) {
			SharedPreferences settings = PreferencesProvider.getPreferences(App.getContext());
			current().sessionId = settings.getString("session", "");
		}

		return current().sessionId;
	}

	public static Long getDeviceId() {
		return current().deviceId;
	}

	public static Long getUserId() {
		return current().userId;
	}

	/**
	 * Returns the subscriber/customer number or null.
	 */
	public static CharSequence getSubscriberId() {
		// A missing preference leaves subscriberId null here, so unlike the session ID the
		// preferences are read again on every call until a value is saved.
		if (current().subscriberId != null) {
			return current().subscriberId;
		}

		SharedPreferences settings = PreferencesProvider.getPreferences(App.getContext());
		current().subscriberId = settings.getString("subscriber_id", null);

		return current().subscriberId;
	}

	/**
	 * Returns an empty string or the user's name of e-mail address.
	 */
	public static CharSequence getDisplayUser() {
		String displayValue = null;

		// Under OTP authentication only the phone number counts, formatted for the calendar
		// locale's country. Otherwise the username wins over the subscriber ID; for example a null
		// username and subscriber "123" give "123".
		if (SessionState.getAuthenticationTypes().contains(AuthenticationType.OTP)) {
			if (!TextUtils.isEmpty(getPhoneNumber())) {
				displayValue = PhoneNumberUtils.formatNumber(getPhoneNumber(), CalendarSettings.getLocale().getCountry());
			}
		} else {
			if (!TextUtils.isEmpty(getUsername())) {
				displayValue = getUsername();
			} else if (!TextUtils.isEmpty(getSubscriberId())) {
				displayValue = getSubscriberId().toString();
			}
		}

		return displayValue == null ? "" : displayValue;
	}

	/**
	 * Returns the user name.
	 */
	public static String getUsername() {
		return current().username;
	}

	public static boolean isLoggedIn() {
		return !TextUtils.isEmpty(getSessionId());
	}

	public static boolean hasActiveLiveTv() {
		// Without the LOGIN feature live TV is treated as available whatever packages are held.
		if (!SessionState.hasFeature(Feature.LOGIN)) {
			return true;
		}

		// The loop walks a copy because setActivePackages appends to the live list; an ID with no
		// known package is skipped.
		ArrayList<String> packageIds = new ArrayList<String>(current().activePackageIds);

		for (String packageId : packageIds) {
			tv.perception.android.model.Package pack = SessionState.getPackage(packageId);
			if (pack != null && pack.isType(ProductType.PLTV) && pack.isActive()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Application time.
	 *
	 * @param serverTime
	 *            Server timestamp.
	 */
	public static void setServerTime(long serverTime) {
		current().serverTime = serverTime;
	}

	/**
	 * Sets the device lock status.
	 *
	 * @param value
	 *            true to lock the device.
	 */
	public static void setLocked(boolean value) {
		current().locked = value;
	}

	/**
	 * PVR quota in milliseconds, as pvr/getInformation reports it; null until it has.
	 */
	public static Long getSpaceTotal() {
		return current().spaceTotal;
	}

	/**
	 * The setters take a primitive long, so once set, these values cannot go back to null through
	 * them.
	 */
	public static void setSpaceTotal(long value) {
		current().spaceTotal = value;
	}

	public static Long getSpaceFree() {
		return current().spaceFree;
	}

	public static void setSpaceFree(long value) {
		current().spaceFree = value;
	}

	public static void setPhoneNumber(String value) {
		current().phoneNumber = value;
	}

	/**
	 * Sets a new session ID and saves it to the preferences.
	 *
	 * @param id
	 *            Session ID.
	 * @param subscriberId
	 *            Customer number.
	 */
	public static void saveSession(String id, String subscriberId) {
		// A null id is kept in memory as an empty string, while the null itself is written to
		// preferences.
		current().sessionId = id == null ? "" : id;
		current().subscriberId = subscriberId;

		SharedPreferences settings = PreferencesProvider.getPreferences(App.getContext());
		SharedPreferences.Editor preferencesEditor = settings.edit();
		preferencesEditor.putString("session", id);
		preferencesEditor.putString("subscriber_id", subscriberId);
		preferencesEditor.apply();

		// All of these resets run on every save, even when the ID is unchanged, so no profile,
		// position, channel or package state outlives the previous session.
		current().settings = new ProfileState();

		ProfileState.switchProfile(null);
		PlaybackPositions.clearGuestPositions();
		ProfileState.resetSession();

		TvChannelCache.clear();
		ChannelCache.clearCache();

		current().serverTime = 0;
		current().userId = null;
		current().deviceId = null;
		current().locked = false;
		current().activePackageIds = new ArrayList<String>();

		App.getTracker().clear();

		// Unregistering before registering gives Session exactly one fresh EventBus registration
		// under its simple class name.
		EventBus.unregister(Session.class.getSimpleName());
		EventBus.register(Session.class.getSimpleName());
	}

	/**
	 * Sets the device ID.
	 *
	 * @param deviceId
	 *            Device ID.
	 */
	public static void setDeviceId(Long deviceId) {
		current().deviceId = deviceId;
	}

	public static void setUserId(Long userId) {
		current().userId = userId;
	}

	public static void setActivePackages(Collection<tv.perception.android.model.Package> packages) {
		// The list is rebuilt from scratch and keeps only packages whose isActive() is true;
		// hasActiveLiveTv checks type and activity again at read time.
		current().activePackageIds = new ArrayList<String>();

		for (tv.perception.android.model.Package pack : packages) {
			if ((pack).isActive()) {
				current().activePackageIds.add((pack).getId());
			}
		}
	}

	public static void setUsername(String value) {
		current().username = value;
	}
}
