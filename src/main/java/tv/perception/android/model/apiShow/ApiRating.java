/*
 * Models one provider's rating and formats it for display. Jackson builds instances from only the
 * provider id and rating through the annotated constructor. ApiShow.getAllRatings then creates
 * full copies with the six-argument constructor, which also fills name, URL, maximum, provider
 * internal id and the derived percentages. The static helpers turn a full instance into a short
 * score, a score-dash-name line, and a Spanned with part of the score shrunk and the name linked.
 */
package tv.perception.android.model.apiShow;

import app.util.NumberUtils;
import app.util.StringUtils;
import app.util.ViewUtils;
import app.util.CalendarSettings;

import app.text.RatingStyles;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.ids.ResourceIds;
import java.io.Serializable;

public class ApiRating implements Serializable {
    /**
     * Star count used as the scale for ratingNormPercentage.
     */
    public static final int MAX_STARS = 5;
    private static final long serialVersionUID = 1711165392858140506L;

    private int providerId;
    private double rating;
    /**
     * Rating on a 0 to MAX_STARS scale, derived from ratingPercentage.
     */
    private float ratingNormPercentage; // helper rating percentage
    private String name;
    private String url;
    private int maxRating;
    private int ratingPercentage; // helper rating percentage
    private String providerInternalId;

    /**
     * Integer division fixes the step first: with maxStars 5, 100 / 5 = 20, so 80 percent gives
     * 4.0 stars.
     */
    public static float getNormPercentage(int ratingPercentage, int maxStars) {
        return (float) ratingPercentage / (100 / maxStars);
    }

    /**
     * Gives 0 when maxRating is not positive or the rating exceeds it; otherwise the fraction is
     * truncated, e.g. 7.5 of 10 gives 75.
     */
    public static int getRatingPercentage(double rating, int maxRating) {
        if (maxRating > 0 && rating <= maxRating) {
            return (int) ((rating / (double) maxRating) * 100.d);
        }
        return 0;
    }

    public static String getRatingShort(Context ctx, ApiRating rating) {
        String res;
        // Providers with internal id "RT" show a percentage, e.g. 75 plus the percent suffix;
        // others fill the ${a} and ${b} placeholders of the out-of-max template with rating and
        // maximum.
        if ("RT".equals(rating.getProviderInternalId())) {
            res = CalendarSettings.formatDigits(String.valueOf(rating.getRatingPercentage())) + ctx.getString(ResourceIds.percentSuffix);
        } else {
            res = ctx.getString(ResourceIds.ratingOutOfMax).replace("${a}", CalendarSettings.formatDigits(String.valueOf(rating.getRating()))).replace("${b}", CalendarSettings.formatDigits(String.valueOf(rating.getMaxRating())));
        }
        return res;
    }

    public static String getRatingText(Context ctx, ApiRating rating) {
        // The dash entity is turned into its character by Html.fromHtml, and the result is short
        // score, dash and provider name separated by spaces.
        Spanned dash = Html.fromHtml("&#8211;");
        return ViewUtils.formatText(getRatingShort(ctx, rating) + " " + dash + " " + rating.getName());
    }

    public static Spanned getRatingTextSpannable(Context ctx, ApiRating rating, RatingStyles.RatingStyle style) {
        String text = getRatingText(ctx, rating);

        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        // For non-"RT" ratings a 0.8 relative-size span runs from the String.valueOf length of the
        // rating to that length plus the String.valueOf length of the maximum and the dash length.
        if (!"RT".equals(rating.getProviderInternalId())) {
            int a = String.valueOf(rating.getRating()).length();
            Spanned dash = Html.fromHtml("&#8211;");
            int b = String.valueOf(rating.getMaxRating()).length() + a + dash.length();

            spannable.setSpan(new RelativeSizeSpan(0.8f), a, b, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The link span covers the trailing characters as many as the provider name has, which is
        // where getRatingText places the name.
        if (rating.getUrl() != null && !rating.getUrl().isEmpty()) {
            int urlOffsetStart = spannable.length() - rating.getName().length();
            int urlOffsetEnd = spannable.length();

            spannable.setSpan(StringUtils.createTextItem(ctx, style, rating.getUrl()), urlOffsetStart, urlOffsetEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    @JsonCreator
    public ApiRating(@JsonProperty("providerId") int providerId, @JsonProperty("rating") double rating) {
        this.providerId = providerId;
        // The stored rating goes through NumberUtils.round(rating, 1), while the six-argument
        // constructor computes the percentage from its unrounded argument.
        this.rating = NumberUtils.round(rating, 1);
    }

    /**
     * Full constructor used by ApiShow.getAllRatings; percentage and star value are derived here
     * once, and later setRating calls do not recompute them.
     */
    public ApiRating(int providerId, double rating, String name, String url, int maxRating, String providerInternalId) {
        this(providerId, rating);

        this.name = name;
        this.url = url;
        this.maxRating = maxRating;
        this.ratingPercentage = getRatingPercentage(rating, maxRating);
        this.ratingNormPercentage = getNormPercentage(this.ratingPercentage, MAX_STARS);
        this.providerInternalId = providerInternalId;
    }

    public int getMaxRating() {
        return maxRating;
    }

    public String getName() {
        return name;
    }

    public int getProviderId() {
        return providerId;
    }

    public String getProviderInternalId() {
        return providerInternalId;
    }

    public double getRating() {
        return rating;
    }

    public float getRatingNormPercentage() {
        return ratingNormPercentage;
    }

    public String getUrl() {
        return url;
    }

    public void setProviderId(int providerId) {
        this.providerId = providerId;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setRatingNormPercentage(float ratingNormPercentage) {
        this.ratingNormPercentage = ratingNormPercentage;
    }

    public int getRatingPercentage() {
        return ratingPercentage;
    }
}
