package app.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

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

    /** The app's locale as a language tag, e.g. "en-GB", or only its language ("en"). */
    public static String getLocaleName(boolean withRegion) {
        return withRegion ? locale.toLanguageTag() : locale.getLanguage();
    }

    /** Sets the app's locale from a language tag such as "en" or "en-US". */
    public static void applyLocale(String languageTag) {
        if (TextUtils.isEmpty(languageTag)) {
            return;
        }
        locale = Locale.forLanguageTag(languageTag.replace('_', '-'));
        Locale.setDefault(locale);
    }

    /** Applies the app's locale to the activity's resources. */
    @SuppressWarnings("deprecation")
    public static void apply(Activity activity) {
        Configuration configuration = new Configuration(activity.getResources().getConfiguration());
        configuration.setLocale(locale);
        activity.getResources().updateConfiguration(configuration, activity.getResources().getDisplayMetrics());
    }

    /** Whether the text is a two-letter ISO 639 language code, such as a deep link's language segment. */
    public static boolean isLanguageCode(String text) {
        return text != null && text.length() == 2 && LANGUAGE_CODES.contains(text.toLowerCase(Locale.ROOT));
    }
}
