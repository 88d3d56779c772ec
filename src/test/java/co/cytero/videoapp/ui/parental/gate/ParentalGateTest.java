/*
 * Robolectric tests of the arithmetic parental gate: each run answers the gate on the welcome
 * screen, skips to the main screen and taps the terms row in settings, which raises the gate
 * again. answer reads the two factors from the challenge text, checks the answer field is shown
 * and readable against the container's background, then types the product or one more and presses
 * Next. One test checks a wrong answer keeps the gate and starts nothing, and a right one opens
 * the terms address; the other checks a second gate leaves the window's global layout listener
 * count unchanged.
 */
package co.cytero.videoapp.ui.parental.gate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import co.cytero.VideoPhoneStart;
import co.cytero.VideoTvStart;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The gate stands before the welcome screen and the settings' terms row for an anonymous
 * user; its answer field shows what is typed against the gate's background; a wrong product is
 * refused, the right one opens the terms page.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentalGateTest {

    @Test
    public void wrongAnswerIsRefusedRightAnswerOpensTheTerms() throws Exception {
        Activity welcome = VideoPhoneStart.startPhone();
        answer(welcome, true);
        welcome.findViewById(R.id.skip).performClick();
        MainActivity main = (MainActivity) VideoPhoneStart.follow(welcome);
        VideoPhoneStart.openMenu(main);
        main.findViewById(R.id.btn_settings).performClick();
        VideoTvStart.settle();

        main.findViewById(R.id.terms_of_use).performClick();
        VideoTvStart.settle();
        answer(main, false);
        // A wrong answer shows the error and starts no activity.
        assertTrue(main.findViewById(R.id.errorText).isShown());
        assertNull(shadowOf(main).getNextStartedActivity());

        answer(main, true);
        // A passed gate removes its container from the screen.
        assertNull(main.findViewById(R.id.parentalGateContainer));
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The started intent's data is the terms address from the remote settings.
        assertEquals(CyteroApplication.getInstance().getRemoteSettings().getTermsUrl(), opened.getDataString());
    }

    @Test
    public void gateOpenedAgainLeavesNoLayoutListenerOfTheClosedOne() throws Exception {
        Activity welcome = VideoPhoneStart.startPhone();
        answer(welcome, true);
        welcome.findViewById(R.id.skip).performClick();
        MainActivity main = (MainActivity) VideoPhoneStart.follow(welcome);
        VideoPhoneStart.openMenu(main);
        main.findViewById(R.id.btn_settings).performClick();
        VideoTvStart.settle();

        main.findViewById(R.id.terms_of_use).performClick();
        VideoTvStart.settle();
        answer(main, true);
        // Counted after the first gate closed; closing the second must come back to this count.
        int listeners = globalLayoutListeners(main);
        main.findViewById(R.id.terms_of_use).performClick();
        VideoTvStart.settle();
        answer(main, true);
        assertNull(main.findViewById(R.id.parentalGateContainer));
        assertEquals(listeners, globalLayoutListeners(main));
    }

    /** The global layout listeners on the activity's window. */
    private static int globalLayoutListeners(Activity activity) throws Exception {
        ViewTreeObserver observer = activity.getWindow().getDecorView().getViewTreeObserver();
        // The listener list is a private ViewTreeObserver field, read by reflection; null means
        // none was ever added, counted as 0.
        Field field = ViewTreeObserver.class.getDeclaredField("mOnGlobalLayoutListeners");
        field.setAccessible(true);
        Object listeners = field.get(observer);
        if (listeners == null) {
            return 0;
        }
        // size is looked up on the list's own runtime class, whatever that type is.
        Method size = listeners.getClass().getDeclaredMethod("size");
        size.setAccessible(true);
        return (Integer) size.invoke(listeners);
    }

    /** Types the product the gate asks for (or one more) and taps Next. */
    public static void answer(Activity activity, boolean right) throws Exception {
        // Matches two numbers joined by " × "; for "7 × 8" the product is 56 and a wrong answer
        // types 57.
        Matcher m = Pattern.compile("(\\d+) × (\\d+)").matcher(((TextView) activity.findViewById(R.id.challengeText)).getText());
        assertTrue(m.find());
        int product = Integer.parseInt(m.group(1)) * Integer.parseInt(m.group(2));
        EditText field = activity.findViewById(R.id.challengeResult);
        int background = ((ColorDrawable) activity.findViewById(R.id.parentalGateContainer).getBackground()).getColor();
        assertTrue(field.isShown());
        // The luminances, each from 0 to 1, must differ by more than 0.5.
        assertTrue(Math.abs(Color.luminance(field.getCurrentTextColor()) - Color.luminance(background)) > 0.5f);
        field.setText(String.valueOf(right ? product : product + 1));
        activity.findViewById(R.id.nextButton).performClick();
        VideoTvStart.settle();
    }
}
