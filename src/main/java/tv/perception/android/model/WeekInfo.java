/*
 * Holds the week layout as three ints that Jackson maps, skipping unknown keys, and that stay 0
 * when absent. With Calendar numbering, Sunday is 1, Monday is 2 and Saturday is 7, so a
 * Monday-first week has firstDay 2.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The platform's first day of the week and its weekend, as java.util.Calendar day numbers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WeekInfo implements Serializable {
    @JsonProperty("firstDay")
    private int firstDay;

    @JsonProperty("firstWeekendDay")
    private int firstWeekendDay;

    @JsonProperty("lastWeekendDay")
    private int lastWeekendDay;

    public int getFirstDay() {
        return firstDay;
    }

    public int getFirstWeekendDay() {
        return firstWeekendDay;
    }

    public int getLastWeekendDay() {
        return lastWeekendDay;
    }
}
