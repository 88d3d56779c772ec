/*
 * Keeps the user's caption choice in default preferences and uses it to pick text tracks for
 * CyteroTrackSelector. The choice is a format id and a language, and an automatically picked
 * format id is kept beside them. setSelector links the selector and pushes a starting preferred
 * language, and the selector then calls getClosedCaptionsTrackBySettings while it chooses tracks.
 * That method records any language-based match as the auto-selected id, and getSuitableSubtitles
 * reads the ids back to pick an HLS subtitle rendition. changeCCSettings saves a new choice and
 * applies it to a linked selector.
 */
package co.cytero.videoapp.playback.closedcaptions;

import android.content.Context;
import android.os.Build;
import android.view.accessibility.CaptioningManager;

import co.cytero.common.utils.Prefs;
import co.cytero.videoapp.CyteroApplication;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ClosedCaptionsManager {
    /**
     * Saved as the format id to mean captions are off; changeCCSettings then sends a null language
     * to the selector.
     */
    public static final String VALUE_SUBTITLES_ID_OFF = "OFF";
    /**
     * selected formats's id
     */
    public static final String KEY_SUBTITLES_ID = "KEY_SUBTITLES_ID";
    /**
     * selected languauge key
     */
    public static final String KEY_SUBTITLES_LANG = "KEY_SUBTITLES_LANG";
    /**
     * automatically selected formats id
     */
    public static final String KEY_SUBTITLES_AUTO_SELECTED_ID = "KEY_SUBTITLES_AUTO_SELECTED_ID";
    /**
     * init and getClosedCaptionsTrackBySettings use this without a null check, so setSelector must
     * run before either of them; changeCCSettings does check it.
     */
    private CyteroTrackSelector mCyteroTrackSelector;

    public void setSelector(CyteroTrackSelector cyteroTrackSelector) {
        this.mCyteroTrackSelector = cyteroTrackSelector;
        init();
    }

    private void clearAutoSelectedFormatId() {
        // On SharedPreferences, putString with null removes the key, so the getter then returns
        // its null default.
        saveAutoSelectedFormatsId(null);
    }

    private String getSelectedFormatsId() {
        return Prefs.defaultPrefs().getString(KEY_SUBTITLES_ID, null);
    }

    private String getSelectedFormatsLang() {
        return Prefs.defaultPrefs().getString(KEY_SUBTITLES_LANG, null);
    }

    private String getAutoSelectedFormatsId() {
        return Prefs.defaultPrefs().getString(KEY_SUBTITLES_AUTO_SELECTED_ID, null);
    }

    private void saveAutoSelectedFormatsId(String formatsId) {
        // apply() writes to disk in the background but updates the in-memory value at once, so a
        // getString right afterwards sees the new id.
        Prefs.defaultPrefs().edit().putString(KEY_SUBTITLES_AUTO_SELECTED_ID, formatsId).apply();
    }

    private void saveSelectedFormatsId(String id) {
        Prefs.defaultPrefs().edit().putString(KEY_SUBTITLES_ID, id).apply();
    }

    private void saveSelectedFormatsLang(String lang) {
        Prefs.defaultPrefs().edit().putString(KEY_SUBTITLES_LANG, lang).apply();
    }

    /**
     * A saved format id keeps the saved language. With no saved id, the system caption settings
     * may replace it.
     */
    private void init() {
        String selectedLang = getSelectedFormatsLang();
        String selectedId = getSelectedFormatsId();
        // CaptioningManager exists only from KITKAT on, so older devices always use the saved
        // language, which may be null.
        if (selectedId == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Object captioningService = CyteroApplication.getInstance().getSystemService(Context.CAPTIONING_SERVICE);
            if (captioningService != null && captioningService instanceof CaptioningManager) {
                CaptioningManager captioningManager = (CaptioningManager) captioningService;
                if (captioningManager.isEnabled()) {
                    Locale locale = captioningManager.getLocale();
                    if (locale != null) {
                        // For example, a caption locale of fr_FR gives "fr", which replaces
                        // whatever language was saved.
                        selectedLang = locale.getLanguage();
                    }
                }
            }
        }
        // A null language leaves no preferred text language, and getClosedCaptionsTrackBySettings
        // then returns null, which means captions stay off.
        mCyteroTrackSelector.selectSubtitle(selectedLang);
    }

    public FixedTrackSelection getClosedCaptionsTrackBySettings(TrackGroupArray trackGroups, int[][] formatSupport, DefaultTrackSelector.Parameters params) {
        // Cleared on every selection pass, so an auto id from an earlier pass does not remain when
        // this pass picks no track by language.
        clearAutoSelectedFormatId();
        // An empty preferred-language list means captions are off, and the method skips straight
        // to returning null.
        if (!params.preferredTextLanguages.isEmpty()) {
            FixedTrackSelection preferredTextTrackSelection = null;
            FixedTrackSelection preferredLangTrackSelection = null;
            String selectedFormatsId = getSelectedFormatsId();
            // Looks at every track the renderer supports in every group and keeps two candidates.
            // One is the first track whose id equals the saved id, ignoring case. The other is the
            // first track whose language starts with the first two letters of the first preferred
            // language; for example, "en-US" gives "en", which matches "en" and "en-GB".
            for (int i = 0; i < trackGroups.length; i++) {
                TrackGroup trackGroup = trackGroups.get(i);
                int[] trackFormatSupport = formatSupport[i];
                for (int j = 0; j < trackGroup.length; j++) {
                    if (mCyteroTrackSelector.isFormatSupported(trackFormatSupport[j], params.exceedRendererCapabilitiesIfNecessary)) {
                        Format format = trackGroup.getFormat(j);
                        if (preferredTextTrackSelection == null && selectedFormatsId != null && selectedFormatsId.equalsIgnoreCase(format.id)) {
                            preferredTextTrackSelection = new FixedTrackSelection(trackGroup, j);
                        } else if (preferredLangTrackSelection == null && format.language != null && format.language.startsWith(params.preferredTextLanguages.get(0).substring(0, 2))) {
                            preferredLangTrackSelection = new FixedTrackSelection(trackGroup, j);
                        }
                    }
                }
            }
            // An id match wins over a language match, even when the language match was found first
            // in the scan.
            if (preferredTextTrackSelection != null) {
                return preferredTextTrackSelection;
            } else if (preferredLangTrackSelection != null) {
                // Only a language-based pick is recorded, so getSuitableSubtitles can later choose
                // the same rendition.
                saveAutoSelectedFormatsId(preferredLangTrackSelection.getFormat(0).id);
                return preferredLangTrackSelection;
            }
        }
        return null;
    }

    /**
     * Both values are saved before the selector is updated. If no selector is linked yet, the
     * saved values still take effect the next time setSelector runs init.
     */
    public void changeCCSettings(String selectedFormatsId, String selectedFormatsLang) {
        saveSelectedFormatsId(selectedFormatsId);
        saveSelectedFormatsLang(selectedFormatsLang);
        if (mCyteroTrackSelector != null) {
            mCyteroTrackSelector.selectSubtitle(VALUE_SUBTITLES_ID_OFF.equals(selectedFormatsId) ? null : selectedFormatsLang);
        }
    }

    /**
     * When an auto-selected id exists, only that id is compared and the saved id is ignored;
     * otherwise the saved id is compared. The first rendition in list order is returned, and null
     * comes back for an empty list or no match. Because Objects.equals is used, a null saved id
     * matches a rendition whose format id is null.
     */
    public HlsMultivariantPlaylist.Rendition getSuitableSubtitles(List<HlsMultivariantPlaylist.Rendition> subtitles) {
        String selectedId = getSelectedFormatsId();
        String autoSelectedId = getAutoSelectedFormatsId();
        for (HlsMultivariantPlaylist.Rendition url : subtitles) {
            if (autoSelectedId != null) {
                if (Objects.equals(url.format.id, autoSelectedId)) {
                    return url;
                }
            } else if (Objects.equals(url.format.id, selectedId)) {
                return url;
            }
        }
        return null;
    }
}
