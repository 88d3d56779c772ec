/*
 * Holds a campaign read from JSON by Jackson, with an id, message, type and either a percent or a
 * price, and turns its discount into display text. getPrice prefers the percent: a nonzero percent
 * is placed between two localized strings and parsed as HTML; otherwise the price is formatted as
 * currency with cents.
 */
package tv.perception.android.model;

import app.util.Formats;
import app.util.TextUtil;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.ids.ResourceIds2;

import java.io.Serializable;
import java.util.Currency;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
@JsonIgnoreProperties({"validMonth", "ottClients", "testPeriodDays", "testPeriodMonths", "preventSubscription",
                       "subscribedByDefault", "cannotUnsubscribe", "validUntil"})
public class Campaign implements Serializable
{
    private static final long serialVersionUID = -7705054227675784744L;

    @JsonProperty("campaignId")
    private int id;

    @JsonProperty("message")
    private String message;

    @JsonProperty("percent")
    private int percent;

    @JsonProperty("price")
    private double price;

    @JsonProperty("type")
    private Type type;


    public static enum Type {SUBSCRIBED, CANNOT_SUBSCRIBE, PRICE, PERCENT}


    public int getId()
    {
        return id;
    }

    public String getMessage()
    {
        return message;
    }

    /**
     * Percent discount text if a percent is set, formatted price otherwise.
     */
    public Spanned getPrice(Context context, Currency currency)
    {
        // A percent of 0 counts as unset, so percent 0 with price 4.5 falls through to the
        // currency branch.
        if (percent != 0)
        {
            final String s1 = context.getString(ResourceIds2.campaign_percent_suffix);
            final String s2 = context.getString(ResourceIds2.campaign_percent_prefix);

            if (TextUtil.shouldWrapNumbers())
            {
                return Html.fromHtml(s2 + TextUtil.wrapNumber(String.valueOf(percent)) + s1);
            }
            else if (TextUtil.isOrderReversed())
            {
                // In reversed order the suffix string comes first and the prefix last, with the
                // wrapped number between them.
                return Html.fromHtml(s1 + TextUtil.wrapNumber(String.valueOf(percent)) + s2);
            }
            else
            {
                return Html.fromHtml(s2 + percent + s1);
            }
        }

        return Formats.formatCurrencyWithCents(currency, price);
    }

    public Type getType()
    {
        return type;
    }
}
