/*
 * Checks that CalendarSettings, once a locale is applied, gives its name with or without the
 * country and writes digits in that locale's numerals. Each test changes shared static state,
 * which the @After hook resets.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarSettingsTest {

    @After
    public void restore() {
        // Resets the static locale after each test, so a locale one test applies cannot leak into
        // another test in the same process.
        CalendarSettings.reset();
    }

    /** ApiClient.initialize sends the locale as "language-COUNTRY" (its fallback is "en-GB"). */
    @Test
    public void localeNameIsSentAsLanguageDashCountry() {
        CalendarSettings.applyLocale("en_GB");
        assertEquals("en-GB", CalendarSettings.getLocaleName(true));
        assertEquals("en", CalendarSettings.getLocaleName(false));
    }

    /** Numbers are shown in the app locale's digits. */
    @Test
    public void digitsFollowTheAppLocale() {
        CalendarSettings.applyLocale("fa");
        // Only the digits are swapped for the locale's own; the colon stays as it is.
        assertEquals("\u06f1\u06f2:\u06f0\u06f5", CalendarSettings.formatDigits("12:05"));
    }
}
