/*
 * Holds the JSON description of one audio stream of the content: its ids, codec, language code,
 * display name and flags for second channel, selection, surround and visually impaired audio. It
 * is read-only through getters, and AudioTrack's constructor copies it into a playable track.
 */
package tv.perception.android.model;

import app.content.AudioCodec;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AudioLanguageForStream {

    /**
     * This is an Integer, so it is null when the JSON omits it.
     */
    @JsonProperty(value = "audioId")
    private Integer audioId;


    @JsonProperty(value = "format")
    private AudioCodec format;

    @JsonProperty(value = "languageISOCode")
    private String languageISOCode;

    @JsonProperty(value = "name")
    private String name;

    @JsonProperty(value = "pid")
    private int pid;

    @JsonProperty(value = "secondChannel")
    private boolean secondChannel;

    @JsonProperty(value = "selected")
    private boolean selected;

    @JsonProperty(value = "surroundSound")
    private boolean surroundSound;

    @JsonProperty(value = "visuallyImpaired")
    private boolean visuallyImpaired;

    public Integer getAudioId() {
        return audioId;
    }

    public AudioCodec getFormat() {
        return format;
    }

    public String getLanguageISOCode() {
        return languageISOCode;
    }

    public String getName() {
        return name;
    }

    public int getPid() {
        return pid;
    }

    /**
     * Returns true only when the codec is AC3. Every other format, including a null one, returns
     * false.
     */
    public boolean isDolbyDigital() {
        return format == AudioCodec.AC3;
    }

    public boolean isSecondChannel() {
        return secondChannel;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSurroundSound() {
        return surroundSound;
    }

    public boolean isVisuallyImpaired() {
        return visuallyImpaired;
    }

}
