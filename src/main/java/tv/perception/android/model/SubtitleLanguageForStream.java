package tv.perception.android.model;

import app.content.SubtitleFormat;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Carries one subtitle track of a stream as Jackson maps it from JSON: format, ISO language code,
 * hearing-impaired flag, pid, name, optional subtitle id and selection flag, all exposed read-only
 * through getters.
 */
public class SubtitleLanguageForStream
{

    @JsonProperty("format")
    private SubtitleFormat format;
    
    @JsonProperty("languageISOCode")
    private String languageISOCode;
    
    @JsonProperty("hearingImpaired")
    private boolean hearingImpaired;

    /**
     * Subtitle uses this value as its track id.
     */
    @JsonProperty("pid")
    private int pid;

    @JsonProperty("name")
    private String name;

    /**
     * Boxed so a missing subtitle id can stay null.
     */
    @JsonProperty("subtitleId")
    private Integer subtitleId;
    
    @JsonProperty("selected")
    private boolean selected;
    
    /**
     * With no setters, this no-argument constructor lets Jackson create the object and fill the
     * annotated fields.
     */
    public SubtitleLanguageForStream()
    {
        
    }
    
    public SubtitleFormat getFormat()
    {
        return format;
    }

    public String getLanguageISOCode()
    {
        return languageISOCode;
    }


    public boolean isHearingImpaired()
    {
        return hearingImpaired;
    }

    public int getPid()
    {
        return pid;
    }

    public String getName()
    {
        return name;
    }    

    public Integer getSubtitleId() {
        return subtitleId;
    }

    public boolean isSelected()
    {
        return selected;
    }
}
