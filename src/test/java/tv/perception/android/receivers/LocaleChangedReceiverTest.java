/*
 * Sets Robolectric's resource qualifiers to a new device language, sends the locale-changed
 * broadcast to the app and then reads the locale CalendarSettings holds. With no app language
 * chosen the device's German is taken; once English is chosen in PlayerSettings, a later switch to
 * French leaves it at English.
 */
package tv.perception.android.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.state.PlayerSettings;
import app.util.CalendarSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A change of the device language is followed, unless a language of the app's own is chosen. */
@RunWith(RobolectricTestRunner.class)
public class LocaleChangedReceiverTest {

    private static void changeDeviceLanguage(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED).setPackage(context.getPackageName()));
        // Idling the main looper runs the receiver before the caller checks the locale.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deviceLanguageIsFollowedUnlessTheAppHasItsOwn() {
        changeDeviceLanguage("de-rDE");
        assertEquals("de-DE", CalendarSettings.getLocale().toLanguageTag());

        PlayerSettings.setSelectedLanguageLocale("en");
        // English is also applied at once, so the check below shows that the receiver did not
        // switch it to French.
        CalendarSettings.applyLocale("en");
        changeDeviceLanguage("fr-rFR");
        assertEquals("en", CalendarSettings.getLocale().toLanguageTag());
    }
}
