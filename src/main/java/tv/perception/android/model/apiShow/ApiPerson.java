/*
 * Represents one credited person from JSON, with a display name built from whichever name parts
 * are present and a set of crew roles used to filter people by role.
 */
package tv.perception.android.model.apiShow;

import app.content.CrewRole;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashSet;

public class ApiPerson implements Serializable {
    private static final long serialVersionUID = 857477521786979805L;

    @JsonProperty("id")
    private int id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("surname")
    private String surname;

    @JsonProperty("types")
    private HashSet<CrewRole> types;

    /**
     * Joins with one space only when both parts exist; when both are null the result is "" rather
     * than null, so callers can append it directly.
     */
    public String getFirstAndLastName() {
        if (name != null && surname != null) {
            return name + " " + surname;
        } else if (name != null) {
            return name;
        } else if (surname != null) {
            return surname;
        }

        return "";
    }

    public int getId() {
        return id;
    }

    /**
     * Used by ApiShowMapper.getPeopleString to keep only people with the requested role.
     */
    public boolean isType(CrewRole crewRole) {
        return types.contains(crewRole);
    }

    @Override
    public String toString() {
        return getFirstAndLastName();
    }
}
