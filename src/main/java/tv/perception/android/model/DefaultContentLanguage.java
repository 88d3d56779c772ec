/*
 * Holds four language ids, a primary and a secondary for audio and another pair for subtitles.
 * Each is set and read on its own, and no setter checks the value it stores.
 */
package tv.perception.android.model;

import java.io.Serializable;

/**
 * The platform's default audio and subtitle languages.
 */
public class DefaultContentLanguage implements Serializable {
    /**
     * Every id starts at 0 until its setter runs. Setting one id leaves the other three unchanged.
     */
    private int defaultPrimaryAudioLanguageId;
    private int defaultSecondaryAudioLanguageId;
    private int defaultPrimarySubtitleLanguageId;
    private int defaultSecondarySubtitleLanguageId;

    public int getDefaultPrimaryAudioLanguageId() {
        return defaultPrimaryAudioLanguageId;
    }

    public void setDefaultPrimaryAudioLanguageId(int id) {
        defaultPrimaryAudioLanguageId = id;
    }

    public int getDefaultSecondaryAudioLanguageId() {
        return defaultSecondaryAudioLanguageId;
    }

    public void setDefaultSecondaryAudioLanguageId(int id) {
        defaultSecondaryAudioLanguageId = id;
    }

    public int getDefaultPrimarySubtitleLanguageId() {
        return defaultPrimarySubtitleLanguageId;
    }

    public void setDefaultPrimarySubtitleLanguageId(int id) {
        defaultPrimarySubtitleLanguageId = id;
    }

    public int getDefaultSecondarySubtitleLanguageId() {
        return defaultSecondarySubtitleLanguageId;
    }

    public void setDefaultSecondarySubtitleLanguageId(int id) {
        defaultSecondarySubtitleLanguageId = id;
    }
}
