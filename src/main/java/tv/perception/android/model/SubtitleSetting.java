/*
 * Stores a chosen subtitle preference, mapped from JSON, as a language id, a hearing-impaired flag
 * and a disabled flag, plus a pid taken from a track. Both converting constructors treat language
 * id -1 as subtitles off: they set only disabled, leaving languageId 0, hearingImpaired false and
 * pid -1. Otherwise they copy the track's language, hearing flag and id. getName and toString
 * resolve the language name through SessionState.
 */
package tv.perception.android.model;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.ids.ResourceIds;
import java.io.Serializable;

import tv.perception.android.library.model.SubtitleTrackModel;

import app.state.SessionState;

public class SubtitleSetting implements Serializable
{
    private static final long serialVersionUID = 25990514569315612L;
    /**
     * -1 remains when the setting is disabled or built by the no-argument constructor.
     */
    private int pid = -1;
    
    @JsonProperty("languageId")
    private int languageId;
    
    @JsonProperty("hearingImpaired")
    private boolean hearingImpaired;
    
    // True when subtitles are turned off
    @JsonProperty("disabled")
    private boolean disabled;

    public int getLanguageId()
    {
        return languageId;
    }

    /**
     * Name of the subtitle language, the 'Off' text when disabled, or a fallback text
     */
    public CharSequence getName(Context context) {
            // Disabled takes precedence over any stored language id.
            if (disabled) {
                return context.getString(ResourceIds.subtitles_off);
            }
            ContentLanguage contentLanguage = SessionState.getContentLanguage(languageId);
            if (contentLanguage != null) {
                return contentLanguage.getName();
            }
            // Returned when the session does not know languageId.
            return context.getString(ResourceIds.language_unavailable);
    }

    public int getPid()
    {
        return pid;
    }

    public boolean isDisabled()
    {
        return disabled;
    }

    public boolean isHearingImpaired()
    {
        return hearingImpaired;
    }

    @Override
    public String toString()
    {
        ContentLanguage contentLanguage = SessionState.getContentLanguage(languageId);
        if (contentLanguage != null)
        {
            return "language ID:" + languageId + " language:" + contentLanguage.getName()
                    + " hearingImpaired:" + this.hearingImpaired + " disabled:" + this.disabled
                    + " pid:" + this.pid;
        }
        return "language ID:" + languageId
                + " hearingImpaired:" + this.hearingImpaired + " disabled:" + this.disabled
                + " pid:" + this.pid;
    }

    /**
     * Leaves languageId 0, both flags false and pid -1.
     */
    public SubtitleSetting()
    {

    }

    /**
     * The disabled test looks at the language id, and pid is taken from the track id.
     */
    public SubtitleSetting(SubtitleTrackModel t)
    {
        if (t.getLanguageId() == -1)
        {
            disabled = true;
        } else
        {
            this.languageId = t.getLanguageId();
            this.hearingImpaired = t.isHearingImpaired();
            this.pid = t.getId();
        }
    }

    /**
     * Same mapping as the track-model constructor; overload resolution picks this one when the
     * argument's static type is Subtitle.
     */
    public SubtitleSetting(Subtitle subtitle)
    {
        if (subtitle.getLanguageId() == -1)
        {
            disabled = true;
        } else
        {
            this.languageId = subtitle.getLanguageId();
            this.hearingImpaired = subtitle.isHearingImpaired();
            this.pid = subtitle.getId();
        }
    }
}
