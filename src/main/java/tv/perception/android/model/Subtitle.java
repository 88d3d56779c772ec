/*
 * Adapts a subtitle track, either built from a stream's subtitle entry or copied from another
 * track model, and resolves its display name. Both constructors look up the language id from the
 * ISO code through SessionState. getName prefers the session's content language name, then the ISO
 * code's locale name, then a fixed fallback text.
 */
package tv.perception.android.model;

import android.content.Context;
import android.text.TextUtils;

import app.ids.ResourceIds;
import java.util.Locale;

import tv.perception.android.library.model.SubtitleTrackModel;

import app.state.SessionState;

/**
 * Subclass to provide a way to show a translatable 'Off' subtitles text
 */
public class Subtitle extends SubtitleTrackModel {

    public CharSequence getName(Context context) {
        // Track id -1 marks the subtitles-off entry, which has no language to look up.
        if (id == -1) {
            return context.getString(ResourceIds.subtitles_off);
        }
        ContentLanguage contentLanguage = SessionState.getContentLanguage(languageId);
        if (contentLanguage != null) {
            return contentLanguage.getName();
        }
        // new Locale(languageIso).getDisplayName() renders the language in the device's default
        // locale, e.g. "de" as "German" on an English device.
        return TextUtils.isEmpty(languageIso) //
                ? context.getString(ResourceIds.language_unavailable)
                : new Locale(languageIso).getDisplayName();
    }

    @Override
    public String toString() {
        // Includes the resolved language name only when the session knows the language id.
        ContentLanguage contentLanguage = SessionState.getContentLanguage(languageId);
        if (contentLanguage != null) {
            return "language ID:" + languageId + " language:" + contentLanguage.getName()
                    + " hearingImpaired:" + hearingImpaired + " fallbackName:" + fallbackName
                    + " debugNotes:" + debugNotes + " pid:" + id;
        }
        return "language ID:" + languageId + " hearingImpaired:" + hearingImpaired
                + " fallbackName:" + fallbackName + " debugNotes:" + debugNotes + " pid:" + id;
    }

    /**
     * Keeps the source entry in tag and uses its pid as the track id.
     */
    public Subtitle(SubtitleLanguageForStream languageForStream) {
        this.tag = languageForStream;
        this.id = languageForStream.getPid();
        this.subtitleId = languageForStream.getSubtitleId();
        this.hearingImpaired = languageForStream.isHearingImpaired();
        this.fallbackName = languageForStream.getName();
        this.selected = languageForStream.isSelected();
        this.languageId = SessionState.findLanguageId(languageForStream.getLanguageISOCode());
        this.languageIso = languageForStream.getLanguageISOCode();
    }

    /**
     * Re-resolves the language id from the copied ISO code; if the lookup throws
     * NullPointerException, the id copied by the superclass is kept.
     */
    public Subtitle(SubtitleTrackModel languageSetting) {
        super(languageSetting);
        // Try to fill ID by reverse-lookup of the ISO code
        try {
            this.languageId = SessionState.findLanguageId(this.languageIso);
        } catch (NullPointerException e) {
            // keep the copied value
        }
    }

    /**
     * Set only by the stream-entry constructor; the copy constructor leaves it null.
     */
    private Object tag;
    private Integer subtitleId;
}
