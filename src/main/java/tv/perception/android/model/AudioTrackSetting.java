/*
 * Holds a serializable audio preference: a language id plus visually impaired and surround flags,
 * with the track pid kept beside them. Both copy constructors take these four values from a track,
 * and the pid goes through setPid. getName() and toString() look the language up in SessionState
 * and only add its name when it is found.
 */
package tv.perception.android.model;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.ids.ResourceIds2;

import java.io.Serializable;

import tv.perception.android.library.model.AudioTrackModel;

import app.state.SessionState;

public class AudioTrackSetting implements Serializable {

    /**
     * Fixed so that serialized instances stay readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = -1399847477159643193L;
    @JsonProperty(value = "languageId")
    private int languageId;

    private int pid = -1;

    @JsonProperty(value = "visuallyImpaired")
    private boolean visuallyImpaired;

    @JsonProperty(value = "surround")
    private boolean surround;

    public int getLanguageId() {
        return languageId;
    }

    /**
     * Unlike AudioTrack, there is no fallback to an ISO code. Any id unknown to the session shows
     * as the undefined label.
     */
    public CharSequence getName(Context context){
        final ContentLanguage language = SessionState.getContentLanguage(languageId);
        if (language != null) {
            return language.getName();
        } else {
            return context.getString(ResourceIds2.undefinedLanguage);
        }
    }

    public int getPid() {
        return pid;
    }

    public boolean isSurround() {
        return surround;
    }

    public boolean isVisuallyImpaired() {
        return visuallyImpaired;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    @Override
    public String toString() {
        ContentLanguage language = SessionState.getContentLanguage(languageId);
        if (language != null) {
            return "language ID:" + languageId + " language:" + language.getName() + " visuallyImpaired:" + visuallyImpaired + " surround:" + surround
                    + " pid:" + pid;
        } else {
            return "language ID:" + languageId + " visuallyImpaired:" + visuallyImpaired + " surround:" + surround + " pid:" + pid;
        }
    }

    public AudioTrackSetting(){
        super();
    }

    /**
     * When the argument is typed as AudioTrack, this overload is chosen over the AudioTrackModel
     * one. Both copy the same four values.
     */
    public AudioTrackSetting(AudioTrack track) {
        super();
        this.languageId = track.getLanguageId();
        this.visuallyImpaired = track.isVisuallyImpaired();
        this.surround = track.isSurround();
        setPid(track.getId());
    }

    public AudioTrackSetting(AudioTrackModel track) {
        super();
        this.languageId = track.getLanguageId();
        this.visuallyImpaired = track.isVisuallyImpaired();
        this.surround = track.isSurround();
        setPid(track.getId());
    }


}
