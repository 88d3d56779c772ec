package app.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * The app's language and calendar locale: chosen with applyLocale, applied to each activity by apply.
 */
public final class CalendarSettings {
    private static final Set<String> LANGUAGE_CODES = new HashSet<>(Arrays.asList(Locale.getISOLanguages()));
    private static Locale locale = Locale.getDefault();

    private CalendarSettings() {
    }

    public static Locale getLocale() {
        return locale;
    }

    /** The locale's name as the server takes it: "en-GB" with the country, "en" without. */
    public static String getLocaleName(boolean withCountry) {
        String language = locale.getLanguage();
        String country = locale.getCountry();
        return withCountry && !country.isEmpty() ? language + "-" + country : language;
    }

    /** The device's time zone id, such as "Europe/Ljubljana". */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /** Sets the app's locale from a language tag such as "en" or "en-US". */
    public static void applyLocale(String languageTag) {
        if (TextUtils.isEmpty(languageTag)) {
            return;
        }
        locale = Locale.forLanguageTag(languageTag.replace('_', '-'));
        Locale.setDefault(locale);
    }

    /** Goes back to the system's locale (when the user chose no language of the app's own). */
    public static void reset() {
        locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        Locale.setDefault(locale);
    }

    /** Writes the text's digits 0-9 in the app locale's digits (e.g. Persian digits for "fa"). */
    public static String formatDigits(String text) {
        if (text == null) {
            return null;
        }
        char zero = DecimalFormatSymbols.getInstance(locale).getZeroDigit();
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            builder.append(c >= '0' && c <= '9' ? (char) (zero + (c - '0')) : c);
        }
        return builder.toString();
    }

    /** A one-digit number gets a leading zero: "5" becomes "05". */
    public static String addLeadingZero(String number) {
        return number.length() == 1 ? "0" + number : number;
    }

    /** Appends the separator when the builder already holds text. */
    public static void appendSeparator(StringBuilder builder, String separator) {
        if (builder.length() > 0) {
            builder.append(separator);
        }
    }

    /** Applies the app's locale to the activity as an override configuration (from its constructor, before it has a base context). */
    public static void apply(Activity activity) {
        Configuration configuration = new Configuration();
        configuration.setLocale(locale);
        activity.applyOverrideConfiguration(configuration);
    }

    /** Whether the text is a two-letter ISO 639 language code, such as a deep link's language segment. */
    public static boolean isLanguageCode(String text) {
        return text != null && text.length() == 2 && LANGUAGE_CODES.contains(text.toLowerCase(Locale.ROOT));
    }

    /** The app language is chosen per app from Android 13 on. */
    public static boolean isLanguageSelectionAvailable() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU;
    }

    private static String defaultCalendarType() {
        return android.icu.util.Calendar.getInstance(android.icu.util.ULocale.forLocale(locale)).getType();
    }

    /** The app locale's own calendar is the Persian one. */
    public static boolean isPersianCalendarDefault() {
        return "persian".equals(defaultCalendarType());
    }

    /** The app locale's own calendar is an Islamic one. */
    public static boolean isIslamicCalendarDefault() {
        return defaultCalendarType().startsWith("islamic");
    }

    /** The app language is one written with the Persian calendar (Persian). */
    public static boolean isPersianEnabled() {
        return "fa".equals(locale.getLanguage());
    }

    /** The app language is one written with the Islamic calendar (Arabic). */
    public static boolean isIslamicEnabled() {
        return "ar".equals(locale.getLanguage());
    }

    /** The text isolated for bidi, so it reads right inside right-to-left text. */
    public static String wrapText(String text) {
        return text == null ? null : androidx.core.text.BidiFormatter.getInstance(locale).unicodeWrap(text);
    }

    /** A time isolated for bidi, so it reads right inside right-to-left text. */
    public static CharSequence wrapTime(CharSequence text) {
        return text == null ? null : androidx.core.text.BidiFormatter.getInstance(locale).unicodeWrap(text);
    }
}
