package co.cytero.videoapp.ui.liveevent.inactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import co.cytero.VideoPhoneStart;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * V13: the app opened on a live event that has not started (the extras a link or a notification
 * gives the launcher) shows the event's page: its title, "Starts in" and the time left.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveEventInactiveFragmentTest {

    @Test
    public void upcomingEventShowsItsTitleAndTimeToStart() throws Exception {
        MainActivity main = (MainActivity) VideoPhoneStart.startPhone(new Intent(Intent.ACTION_MAIN)
                .putExtra("channelId", "events").putExtra("contentType", "live").putExtra("videoId", "le-1"));

        LiveEventInactiveFragment page = (LiveEventInactiveFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertEquals("New Year concert", ((TextView) page.requireView().findViewById(R.id.title)).getText().toString());
        assertEquals("Starts in", ((TextView) page.requireView().findViewById(R.id.event_state)).getText().toString());
        String left = ((TextView) page.requireView().findViewById(R.id.subtitle)).getText().toString();
        assertTrue(left, left.matches("\\d{2,}:\\d{2}:\\d{2}:\\d{2}"));
    }
}
