package app.state;

import android.content.SharedPreferences;

import app.prefs.PreferencesProvider;

import java.util.ArrayList;
import java.util.StringTokenizer;

import tv.perception.android.App;

/**
 * Provides an easy interface to access the lists of favorite TV and radio channels.
 *
 */
public abstract class Favorites {

	/**
	 * Lists of Integer channel IDs; null means not yet loaded from preferences.
	 */
	private static ArrayList favoriteTvIds;
	private static ArrayList favoriteRadioIds;

	/**
	 * Clearing saves immediately.
	 */
	public static void clearRadioFavorites() {
		favoriteRadioIds = new ArrayList();
		saveRadioFavorites();
	}

	public static void clearTvFavorites() {
		favoriteTvIds = new ArrayList();
		saveTvFavorites();
	}

	/**
	 * Loads lazily from a space-separated string. Duplicate IDs are dropped, and a non-numeric
	 * token throws NumberFormatException.
	 */
	public static ArrayList getRadioFavorites() {
		if (favoriteRadioIds == null) {
			favoriteRadioIds = new ArrayList();

			SharedPreferences settings = PreferencesProvider.getPreferences(App.getContext());

			String stringIds = settings.getString("favorites_radio", null);
			if (stringIds != null) {
				StringTokenizer favoritesTokenizer = new StringTokenizer(stringIds);
				while (favoritesTokenizer.hasMoreElements()) {
					Integer channelId = Integer.parseInt(favoritesTokenizer.nextToken());

					if (!favoriteRadioIds.contains(channelId)) {
						favoriteRadioIds.add(channelId);
					}
				}
			}
		}

		return favoriteRadioIds;
	}

	public static ArrayList getTvFavorites() {
		if (favoriteTvIds == null) {
			favoriteTvIds = new ArrayList();

			SharedPreferences settings = PreferencesProvider.getPreferences(App.getContext());

			String stringIds = settings.getString("favorites", null);
			if (stringIds != null) {
				StringTokenizer favoritesTokenizer = new StringTokenizer(stringIds);
				while (favoritesTokenizer.hasMoreElements()) {
					Integer channelId = Integer.parseInt(favoritesTokenizer.nextToken());

					if (!favoriteTvIds.contains(channelId)) {
						favoriteTvIds.add(channelId);
					}
				}
			}
		}

		return favoriteTvIds;
	}

	/**
	 * Add or remove a channel ID to/from the list of favorites.
	 * 
	 * @param channelId
	 *            Id of the channel
	 * @param favorite
	 *            true to mark, false to unmark
	 */
	public static void setRadioFavorite(Integer channelId, boolean favorite) {
		// Adding skips IDs that are already in the list.
		if (favoriteRadioIds == null) {
			favoriteRadioIds = getRadioFavorites();
		}

		if (favorite) {
			if (!favoriteRadioIds.contains(channelId)) {
				favoriteRadioIds.add(channelId);
			}
		} else {
			// channelId is an Integer, so this removes by value; an int here would remove by
			// index.
			favoriteRadioIds.remove(channelId);
		}

		saveRadioFavorites();
	}

	/**
	 * Add or remove a channel ID to/from the list of favorites.
	 * 
	 * @param channelId
	 *            Id of the channel
	 * @param favorite
	 *            true to mark, false to unmark
	 */
	public static void setTvFavorite(Integer channelId, boolean favorite) {
		if (favoriteTvIds == null) {
			favoriteTvIds = getTvFavorites();
		}

		if (favorite) {
			if (!favoriteTvIds.contains(channelId)) {
				favoriteTvIds.add(channelId);
			}
		} else {
			// Removes by value, as for radio.
			favoriteTvIds.remove(channelId);
		}

		saveTvFavorites();
	}

	/**
	 * Each ID is followed by a space, and the default tokenizer delimiters ignore the trailing
	 * one. An empty list saves "", which loads as empty.
	 */
	private static void saveRadioFavorites() {
		StringBuilder savedFavorites = new StringBuilder();
		for (int i = 0; i < favoriteRadioIds.size(); i++) {
			savedFavorites.append(favoriteRadioIds.get(i));
			savedFavorites.append(" ");
		}

		SharedPreferences settings = PreferencesProvider.getPreferences(App.getContext());

		SharedPreferences.Editor preferencesEditor = settings.edit();
		preferencesEditor.putString("favorites_radio", savedFavorites.toString());
		preferencesEditor.apply();
	}

	private static void saveTvFavorites() {
		StringBuilder savedFavorites = new StringBuilder();
		for (int i = 0; i < favoriteTvIds.size(); i++) {
			savedFavorites.append(favoriteTvIds.get(i));
			savedFavorites.append(" ");
		}

		SharedPreferences settings = PreferencesProvider.getPreferences(App.getContext());

		SharedPreferences.Editor preferencesEditor = settings.edit();
		preferencesEditor.putString("favorites", savedFavorites.toString());
		preferencesEditor.apply();
	}
}
