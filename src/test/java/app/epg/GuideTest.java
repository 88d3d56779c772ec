package app.epg;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.account.ProfileSelectionFragment;
import app.home.HomeFragment;
import app.ids.MainActivity;
import app.ids.R;
import app.ids.ResourceIds;
import app.state.ProfileState;

import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.Epg;
import tv.perception.clients.mobile.android.Harrow;

/** The TV guide tab: the timeline fills from the stand-in and a tapped programme opens its guide entry. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    private static <T> T await(Supplier<T> shown) throws InterruptedException {
        T value = null;
        for (int i = 0; i < 200 && value == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            value = shown.get();
        }
        return value;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void tappingAProgrammeInTheGuideOpensIt() throws Exception {
        TvBackend backend = StandInSession.start();
        StandInSession.logIn();
        MainActivity main = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // The user taps the TV guide tab; when the app first asks for a profile (the user has several), the first is chosen.
        EpgFragment guide = await(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
            ViewGroup list = f instanceof ProfileSelectionFragment && f.getView() != null ? f.getView().findViewById(R.id.listContainer) : null;
            View tab = withText(main.bottomNavigation.getBottomNavigationView(), "TV guide");
            while (tab != null && !tab.hasOnClickListeners()) {
                tab = (View) tab.getParent();
            }
            if (list != null && list.getChildCount() > 1) {
                list.getChildAt(1).performClick();
            } else if (f instanceof HomeFragment && tab != null) {
                tab.performClick();
            }
            return f instanceof EpgFragment && f.getView() != null && f.getView().getWidth() > 0 ? (EpgFragment) f : null;
        });
        View timeline = guide.getView();
        // Until the first channel's programmes have come, a tap there opens nothing; tap again after each wait.
        Epg opened = await(() -> {
            long now = SystemClock.uptimeMillis();
            float x = timeline.getWidth() * 0.8f;
            float y = timeline.getHeight() * 0.3f;
            timeline.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            timeline.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            Fragment f = main.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
            return f instanceof EpgViewerFragment ? ((EpgViewerFragment) f).getEpg() : null;
        });
        backend.stop();

        assertNotNull(opened);
        assertTrue(opened.getName(), opened.getName().length() > 0);
    }
}
