/*
 * A user profile's settings, mapped to and from JSON by Jackson, with unknown JSON properties
 * ignored. Language ids default to -1 when the JSON omits them. isContentRestricted applies the
 * age rule: both ages must be positive and the content age must reach the profile's limit. getJson
 * and fromJson convert with a fresh ObjectMapper, log failures and return null.
 * setDefaultReminderTime also pushes the value into PlayerSettings' cached time.
 */
package tv.perception.android.model;

import app.util.FileLogger;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;

import app.state.PlayerSettings;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Profile implements Serializable {
    private static final long serialVersionUID = 1424758865923464504L;

    @JsonProperty("guid")
    private long guid;

    @JsonProperty("defaultReminderTime")
    private long defaultReminderTime;

    @JsonProperty("name")
    private String name;

    @JsonProperty("password")
    private String password;

    @JsonProperty("contentRestrictionAge")
    private int profileContentRestrictionAge;

    @JsonProperty("locked")
    private boolean locked;

    @JsonProperty("bookmarksHidden")
    private boolean bookmarksHidden;

    @JsonProperty("subtitlesDisabled")
    private boolean subtitlesDisabled;

    @JsonProperty("preferHearingImpaired")
    private boolean preferHearingImpaired;

    @JsonProperty("preferVisuallyImpaired")
    private boolean preferVisuallyImpaired;

    @JsonProperty("preferOriginalTitlesOnLocalChannels")
    private boolean preferOriginalTitlesOnLocalChannels;

    @JsonProperty("preferOriginalTitlesOnForeignChannels")
    private boolean preferOriginalTitlesOnForeignChannels;

    @JsonProperty("preferOriginalTitlesOnVod")
    private boolean preferOriginalTitlesOnVod;

    /**
     * -1 survives when the JSON lacks this key, because Jackson leaves unset fields at their
     * initial value.
     */
    @JsonProperty("primarySubtitleLanguageId")
    private int primarySubtitleLanguageId = -1;

    @JsonProperty("secondarySubtitleLanguageId")
    private int secondarySubtitleLanguageId = -1;

    @JsonProperty("primaryAudioLanguageId")
    private int primaryAudioLanguageId = -1;

    @JsonProperty("secondaryAudioLanguageId")
    private int secondaryAudioLanguageId = -1;

    /**
     * For example, profile 12 and content 12 is restricted, and content 16 is restricted too.
     * Content 0 is never restricted, and a profile age of 0 restricts nothing.
     */
    public static boolean isContentRestricted(final int profileContentRestrictionAge, final int contentRestrictionAge) {
        return profileContentRestrictionAge > 0 && contentRestrictionAge > 0 && contentRestrictionAge >= profileContentRestrictionAge;
    }

    public Profile() {

    }

    public boolean isContentRestricted(final int contentRestrictionAge) {
        return isContentRestricted(profileContentRestrictionAge, contentRestrictionAge);
    }

    public long getDefaultReminderTime() {
        return defaultReminderTime;
    }

    public long getGuid() {
        return guid;
    }

    @JsonIgnore
    public String getJson() {
        ObjectMapper mapper = new ObjectMapper();

        String json = null;

        try {
            json = mapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            // The failure is only printed, and null is returned to the caller.
            e.printStackTrace();
        }

        return json;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public int getPrimaryAudioLanguageId() {
        return primaryAudioLanguageId;
    }

    public int getPrimarySubtitleLanguageId() {
        return primarySubtitleLanguageId;
    }

    public int getProfileContentRestrictionAge() {
        return profileContentRestrictionAge;
    }

    public int getSecondaryAudioLanguageId() {
        return secondaryAudioLanguageId;
    }

    public int getSecondarySubtitleLanguageId() {
        return secondarySubtitleLanguageId;
    }

    public boolean isBookmarksHidden() {
        return bookmarksHidden;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isPreferHearingImpaired() {
        return preferHearingImpaired;
    }

    public boolean isPreferOriginalTitlesOnForeignChannels() {
        return preferOriginalTitlesOnForeignChannels;
    }

    public boolean isPreferOriginalTitlesOnLocalChannels() {
        return preferOriginalTitlesOnLocalChannels;
    }

    public boolean isPreferOriginalTitlesOnVod() {
        return preferOriginalTitlesOnVod;
    }

    public boolean isPreferVisuallyImpaired() {
        return preferVisuallyImpaired;
    }

    public boolean isSubtitlesDisabled() {
        return subtitlesDisabled;
    }

    public void setBookmarksHidden(boolean bookmarksHidden) {
        this.bookmarksHidden = bookmarksHidden;
    }

    public void setContentRestricted(boolean value) {
        // Enabling sets the limit to 18, so content rated 18 or higher is restricted and 16 is
        // not. Disabling sets 0, which turns the restriction off.
        profileContentRestrictionAge = value ? 18 : 0;
    }

    public void setDefaultReminderTime(long defaultReminderTime) {
        this.defaultReminderTime = defaultReminderTime;
        // Jackson deserialization goes through this setter as well, so parsing a profile also
        // updates the PlayerSettings cache.
        PlayerSettings.setCachedTime(defaultReminderTime);
    }

    public void setLocked(boolean value) {
        this.locked = value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPreferHearingImpaired(boolean preferHearingImpaired) {
        this.preferHearingImpaired = preferHearingImpaired;
    }

    /**
     * Sets all three original-title preferences in one call.
     */
    public void setPreferOriginalTitles(boolean preferLocal, boolean preferForeign, boolean preferVod) {
        setPreferOriginalTitlesOnLocalChannels(preferLocal);
        setPreferOriginalTitlesOnForeignChannels(preferForeign);
        setPreferOriginalTitlesOnVod(preferVod);
    }

    public void setPreferOriginalTitlesOnForeignChannels(boolean preferOriginalTitlesOnForeignChannels) {
        this.preferOriginalTitlesOnForeignChannels = preferOriginalTitlesOnForeignChannels;
    }

    public void setPreferOriginalTitlesOnLocalChannels(boolean preferOriginalTitlesOnLocalChannels) {
        this.preferOriginalTitlesOnLocalChannels = preferOriginalTitlesOnLocalChannels;
    }

    public void setPreferOriginalTitlesOnVod(boolean preferOriginalTitlesOnVod) {
        this.preferOriginalTitlesOnVod = preferOriginalTitlesOnVod;
    }

    public void setPreferVisuallyImpaired(boolean preferVisuallyImpaired) {
        this.preferVisuallyImpaired = preferVisuallyImpaired;
    }

    public void setPrimaryAudioLanguageId(int primaryAudioLanguageId) {
        this.primaryAudioLanguageId = primaryAudioLanguageId;
    }

    public void setPrimarySubtitleLanguageId(int primarySubtitleLanguageId) {
        this.primarySubtitleLanguageId = primarySubtitleLanguageId;
    }

    public void setSecondaryAudioLanguageId(int secondaryAudioLanguageId) {
        this.secondaryAudioLanguageId = secondaryAudioLanguageId;
    }

    public void setSecondarySubtitleLanguageId(int secondarySubtitleLanguageId) {
        this.secondarySubtitleLanguageId = secondarySubtitleLanguageId;
    }

    public void setSubtitlesDisabled(boolean subtitlesDisabled) {
        this.subtitlesDisabled = subtitlesDisabled;
    }

    @JsonIgnore
    public static Profile fromJson(String json) {
        FileLogger.logWarning("[PROFILE] getSelectedProfile fromJson");

        // Null or empty input returns null without parsing.
        if (null == json || json.isEmpty()) {
            return null;
        }

        FileLogger.logInfo("[PROFILE] getSelectedProfile readValue");
        ObjectMapper mapper = new ObjectMapper();
        try {
            // Fields missing from the JSON keep their defaults, such as -1 for language ids.
            // Unknown keys are skipped because of the class-level ignoreUnknown, and malformed
            // JSON falls through to return null.
            return mapper.readValue(json, Profile.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
