package app.util;

import androidx.core.text.BidiFormatter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Currency;

/** Language of the app's texts, and prices and numbers written in it. */
public final class TextUtil {

    private TextUtil() {
    }

    public static String getLanguage() {
        return CalendarSettings.getLocale().getLanguage();
    }

    /** Numbers inside right-to-left text are wrapped so they keep their digit order. */
    public static boolean shouldWrapNumbers() {
        return ViewUtils.isRtl();
    }

    public static String wrapNumber(String number) {
        return BidiFormatter.getInstance(CalendarSettings.getLocale()).unicodeWrap(number);
    }

    /** True where the app's language writes the percent sign before the number. */
    public static boolean isOrderReversed() {
        NumberFormat format = NumberFormat.getPercentInstance(CalendarSettings.getLocale());
        return format instanceof DecimalFormat && ((DecimalFormat) format).toPattern().startsWith("%");
    }

    /** A whole price may be written without its fraction digits. */
    public static String formatPrice(Currency currency, double price, boolean rounded) {
        return rounded ? Formats.formatCurrencyRounded(currency, price) : Formats.formatCurrency(currency, price);
    }
}
