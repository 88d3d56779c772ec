package co.cytero.videoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import co.cytero.VideoPhoneStart;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The welcome carousel pages through the remote config's welcome messages on its own,
 * and its sign-in button opens the e-mail sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void carouselShowsTheWelcomeMessagesAndSignInOpensEmailAuth() throws Exception {
        // SplashActivity opens the screen with the launch extras only (a fresh launch).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> messages = new ArrayList<>();
        for (HashMap<String, String> message : CyteroApplication.getInstance().remoteConfig.getData().getWelcomeScreenMessages()) {
            messages.add(message.get("en"));
        }
        ViewPager pages = activity.findViewById(R.id.pages);
        assertEquals(messages.size(), pages.getAdapter().getCount());
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < pages.getChildCount(); i++) {
            shown.add(((TextView) pages.getChildAt(i)).getText().toString());
        }
        assertEquals(new HashSet<>(messages), shown);

        assertEquals(0, pages.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pages.getCurrentItem());

        // Sign-in waits for the parental gate that the screen opens on a fresh launch.
        VideoPhoneStart.passParentalGate(activity);
        activity.findViewById(R.id.login_email).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EmailAuthActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1086, started.requestCode);
    }
}
