/*
 * Holds one award category's won and nominated counts read from JSON and renders them as a
 * localized phrase through toString, which ApiShow.getAwardsString joins per award type.
 */
package tv.perception.android.model.apiShow;

import app.util.CalendarSettings;
import app.util.DeviceUtil;
import app.util.StringUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.ids.ResourceIds;
import java.io.Serializable;

import tv.perception.android.App;

public class ApiAward implements Serializable {
    private static final long serialVersionUID = 4051782733775122667L;
    public enum AwardType {
        OSCARS
    }

    @JsonProperty("won")
    private int won;

    @JsonProperty("nominated")
    private int nominated;

    @JsonProperty("type")
    private String type;

    /**
     * Compares the enum constant's name with the raw type string, so a type whose text differs
     * from the constant name, or a null type, never matches.
     */
    public boolean isType(AwardType awardType) {
        return awardType.toString().equals(type);
    }

    @Override
    public String toString() {
        String result = "";

        final String andLabel = App.getContext().getString(ResourceIds.listSeparator);
        final String strWon = StringUtils.pluralize(DeviceUtil.getString(App.getContext(), ResourceIds.awardsWon), won, false).replace("${number}", CalendarSettings.formatDigits(String.valueOf(won)));
        final String strNominated = StringUtils.pluralize(DeviceUtil.getString(App.getContext(), ResourceIds.awardsNominated), nominated, false).replace("${number}", CalendarSettings.formatDigits(String.valueOf(nominated)));

        // The separator and a space go after the won phrase only when a nominated phrase follows;
        // e.g. won 2 and nominated 0 gives just the won phrase, and both zero gives "".
        result += (won > 0 ? strWon + (nominated > 0 ? andLabel + " " : "") : "");
        result += (nominated > 0 ? strNominated : "");

        return result;
    }
}
