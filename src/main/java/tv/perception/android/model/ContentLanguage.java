package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An audio or subtitle language of streams/listLanguages, with the ISO codes that stand for it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContentLanguage implements Serializable {
    @JsonProperty("id")
    private int id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("codes")
    private List<String> codes = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getCodes() {
        return codes;
    }
}
