/*
 * Gives null-tolerant static entry points over ApiShow for display code, turning its ratings,
 * awards, countries, languages, links and people into strings or spans. Lists are joined with the
 * listSeparator string plus a space, as in ApiShow. The two getDescription methods prefer the
 * attached show's combined description and fall back to text held on the Epg or VodContent itself.
 */
package tv.perception.android.model.apiShow;

import app.content.CrewRole;

import app.text.RatingStyles;

import android.content.Context;
import android.text.Spannable;

import app.ids.ResourceIds;
import java.util.ArrayList;
import java.util.List;

import tv.perception.android.App;
import tv.perception.android.model.Epg;
import tv.perception.android.model.vod.VodContent;

public class ApiShowMapper {

    /**
     * A null show gives null here, whereas getAwardsString gives "" for a null show.
     */
    public static ArrayList<ApiRating> getAllRatings(ApiShow apiShow) {
        ArrayList<ApiRating> allRatings = null;
        if (apiShow != null) {
            allRatings = apiShow.getAllRatings();
        }
        return allRatings;
    }

    public static String getAwardsString(ApiShow apiShow, ApiAward.AwardType awardType) {
        String result = "";
        if (apiShow != null) {
            result = apiShow.getAwardsString(awardType);
        }
        return result;
    }

    /**
     * Returns "" for a null show or countries list; a non-null list is joined through
     * getContentAsString.
     */
    public static String getCountriesString(ApiShow apiShow) {
        String countries = "";
        if (apiShow != null && apiShow.getCountries() != null) {
            Context ctx = App.getContext();
            final String delimiter = ctx.getString(ResourceIds.listSeparator);
            countries = ApiShow.getContentAsString(apiShow.getCountries(), delimiter);
        }
        return countries;
    }

    /**
     * Instance method that expects a non-null epg; an attached show's combined description is used
     * even when that text is empty.
     */
    public String getDescription(Epg epg) {
        if (epg.getShow() != null) {
            return epg.getShow().getCompleteDescription();
        }
        return epg.getDescription();
    }

    public String getDescription(VodContent vodContent) {
        if (vodContent.getShow() != null) {
            return vodContent.getShow().getCompleteDescription();
        }
        return vodContent.getShowDescription();
    }

    public static String getLanguagesString(ApiShow apiShow) {
        String languages = "";
        Context ctx = App.getContext();
        final String delimiter = ctx.getString(ResourceIds.listSeparator);
        if (apiShow != null && apiShow.getLanguages() != null) {
            languages = ApiShow.getContentAsString(apiShow.getLanguages(), delimiter);
        }
        // getContentAsString returns null for an empty list, so this keeps the result at "".
        if(languages == null)
            languages = "";
        return languages;
    }

    public static Spannable getLinksSpannable(ApiShow apiShow, Context ctx, RatingStyles.RatingStyle style) {
        Spannable results = null;
        if (apiShow != null) {
            results = apiShow.getLinksSpannable(ctx, style);
        }
        return results;
    }

    /**
     * Integer.MAX_VALUE as max sets no practical limit.
     */
    public static String getPeopleString(List<ApiPerson> people, CrewRole crewRole) {
        return getPeopleString(people, crewRole, Integer.MAX_VALUE);
    }

    /**
     * max counts only people matching the role; e.g. max 2 with three directors lists the first
     * two in list order, and max 0 or less gives "".
     */
    public static String getPeopleString(List<ApiPerson> people, CrewRole crewRole, int max) {
        StringBuilder stringBuilder = new StringBuilder();

        if (people != null) {
            int counter = 0;

            for (ApiPerson person : people) {
                // The check runs before the role test, so the loop stops on the next person after
                // the max-th match is appended.
                if (counter >= max) {
                    break;
                }

                if (person.isType(crewRole)) {
                    if (stringBuilder.length() != 0) {
                        final String andLabel = App.getContext().getString(ResourceIds.listSeparator);
                        stringBuilder.append(andLabel + " ");
                    }

                    stringBuilder.append(person.getFirstAndLastName());

                    counter++;
                }
            }
        }
        return stringBuilder.toString();
    }

}
