package co.cytero.videoapp.ui.parental.gate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import co.cytero.VideoPhoneStart;
import co.cytero.VideoTvStart;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Job V19, with the brand's parental_gate_enabled read as on (it ships off): the settings' terms
 * row opens the gate for an anonymous user; a wrong product is refused, the right one opens the
 * terms page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ParentalGateTest.GateOn.class)
public class ParentalGateTest {

    @Test
    public void wrongAnswerIsRefusedRightAnswerOpensTheTerms() throws Exception {
        Activity welcome = VideoPhoneStart.startPhone();
        answer(welcome, true);
        welcome.findViewById(R.id.skip).performClick();
        MainActivity main = (MainActivity) VideoPhoneStart.follow(welcome);
        main.findViewById(R.id.btn_settings).performClick();
        VideoTvStart.settle();

        main.findViewById(R.id.terms_of_use).performClick();
        VideoTvStart.settle();
        answer(main, false);
        assertTrue(main.findViewById(R.id.errorText).isShown());
        assertNull(shadowOf(main).getNextStartedActivity());

        answer(main, true);
        assertNull(main.findViewById(R.id.parentalGateContainer));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CyteroApplication.getInstance().getRemoteSettings().getTermsUrl(), opened.getDataString());
    }

    /** Types the product the gate asks for (or one more) and taps Next. */
    private static void answer(Activity activity, boolean right) throws Exception {
        Matcher m = Pattern.compile("(\\d+) × (\\d+)").matcher(((TextView) activity.findViewById(R.id.challengeText)).getText());
        assertTrue(m.find());
        int product = Integer.parseInt(m.group(1)) * Integer.parseInt(m.group(2));
        ((EditText) activity.findViewById(R.id.challengeResult)).setText(String.valueOf(right ? product : product + 1));
        activity.findViewById(R.id.nextButton).performClick();
        VideoTvStart.settle();
    }

    /** Reads the parental_gate_enabled setting as on; every other value as the app has it. */
    @Implements(Resources.class)
    public static class GateOn extends ShadowResources {
        @RealObject Resources real;

        @Implementation
        protected boolean getBoolean(int id) {
            return id == R.bool.parental_gate_enabled || reflector(ResourcesDirect.class, real).getBoolean(id);
        }
    }

    @ForType(Resources.class)
    interface ResourcesDirect {
        @Direct
        boolean getBoolean(int id);
    }
}
