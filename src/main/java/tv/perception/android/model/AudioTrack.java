/*
 * Extends the library's audio track model with a free-form tag and an optional audio id. It can be
 * built from an AudioLanguageForStream, whose pid becomes the track id and whose language code is
 * resolved to a session language id. getName() picks a display name: the session's language name,
 * else a localized undefined label, else the Locale name for the ISO code.
 */
package tv.perception.android.model;

import android.content.Context;
import android.text.TextUtils;

import app.ids.ResourceIds2;

import java.util.Locale;

import tv.perception.android.library.model.AudioTrackModel;

import app.state.SessionState;

public class AudioTrack extends AudioTrackModel {

    private Object   tag;
    private Integer audioId;

    public AudioTrack(){
        super();
    }

    public int getAudioId(){
        // A missing audio id reads as 0.
        return audioId != null ? audioId : 0;
    }

    public Object getTag() {
        return tag;
    }

    public CharSequence getName(Context context){
        final ContentLanguage language = SessionState.getContentLanguage(this.languageId);
        if (language != null) {
            return language.getName();
        } else if (TextUtils.isEmpty(this.languageIso)) {
            return context.getString(ResourceIds2.undefinedLanguage);
        } else {
            // The name comes from the ISO code in the device's default locale. For example, "de"
            // gives "German" on an English device.
            return new Locale(this.languageIso).getDisplayName();
        }
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public void setTag(Object tag ){
        this.tag = tag;
    }

    public AudioTrack(AudioTrackModel model) {
        super(model);

    }

    /**
     * Keeps the source object as the tag so that callers can reach the original stream data later.
     */
    public AudioTrack(AudioLanguageForStream tag) {

        this.tag = tag;
        this.id = tag.getPid();
        this.audioId = tag.getAudioId();
        this.visuallyImpaired = tag.isVisuallyImpaired();
        this.surround = tag.isSurroundSound();
        this.fallbackName = tag.getName();
        this.selected = tag.isSelected();
        // The language id is looked up from the ISO code, and the raw code is also kept for
        // getName()'s Locale fallback.
        this.languageId = SessionState.findLanguageId(tag.getLanguageISOCode());
        this.languageIso = tag.getLanguageISOCode();
    }
}
