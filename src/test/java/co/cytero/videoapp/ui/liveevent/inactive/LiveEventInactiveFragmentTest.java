package co.cytero.videoapp.ui.liveevent.inactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import co.cytero.VideoPhoneStart;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.SubscriptionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app opened on a live event that has not started (the extras a link or a notification
 * gives the launcher) shows the event's page below the action bar, on a tall phone and on a small
 * one: its title, "Starts in", the time left and the pre-order button (the stand-in refuses the
 * stream to a viewer without the bundle), which opens the subscriptions.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveEventInactiveFragmentTest {

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void upcomingEventReadsOnATallPhone() throws Exception {
        upcomingEventReads();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void upcomingEventReadsOnASmallPhone() throws Exception {
        upcomingEventReads();
    }

    private static void upcomingEventReads() throws Exception {
        MainActivity main = (MainActivity) VideoPhoneStart.startPhone(new Intent(Intent.ACTION_MAIN)
                .putExtra("channelId", "events").putExtra("contentType", "live").putExtra("videoId", "le-1"));

        View page = main.getSupportFragmentManager().findFragmentById(R.id.fragment).requireView();
        assertEquals("New Year concert", text(page, R.id.title));
        assertEquals("Starts in", text(page, R.id.event_state));
        String left = text(page, R.id.subtitle);
        assertTrue(left, left.matches("\\d{2,}:\\d{2}:\\d{2}:\\d{2}"));
        assertEquals("Pre-order", text(page, R.id.pre_order_button));
        Rect actionBar = new Rect();
        main.findViewById(R.id.ab_port).getGlobalVisibleRect(actionBar);
        for (int id : new int[] {R.id.event_state, R.id.title, R.id.subtitle, R.id.pre_order_button}) {
            View view = page.findViewById(id);
            Rect shown = VideoPhoneStart.shownWhole(view);
            assertTrue(view.getResources().getResourceEntryName(id) + " lies under the action bar", shown.top >= actionBar.bottom);
        }

        VideoPhoneStart.tap(page, "Pre-order");
        assertEquals(SubscriptionsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
