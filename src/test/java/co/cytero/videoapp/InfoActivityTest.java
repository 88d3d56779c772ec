/*
 * infoPageReads runs under two screen qualifiers. It starts the main screen and climbs from the
 * current player view up to its row in the feed list. There it taps the info button and takes the
 * InfoActivity that follows. The text of the title, label, length and description is checked, and
 * so is how their on-screen rectangles lie against each other.
 */
package co.cytero.videoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.cytero.VideoPhoneStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The info button of the feed's playing video opens its info page, which shows the
 * video's title, labelled length and description one under another, each whole within the screen, on a
 * tall phone and on a small one.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void infoPageReadsOnATallPhone() throws Exception {
        infoPageReads();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void infoPageReadsOnASmallPhone() throws Exception {
        infoPageReads();
    }

    private static void infoPageReads() throws Exception {
        MainActivity main = VideoPhoneStart.startMain();
        View item = main.getVideosFragment().getCurrentPlayerView();
        // The walk stops at the direct child of the RecyclerView, the row that holds the info
        // button; with no such ancestor it would reach a non-View parent and the cast would throw.
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.findViewById(R.id.video_info).performClick();
        InfoActivity info = (InfoActivity) VideoPhoneStart.follow(main);

        TextView name = info.findViewById(R.id.name);
        TextView durationLabel = info.findViewById(R.id.durationLabel);
        TextView duration = info.findViewById(R.id.duration);
        TextView description = info.findViewById(R.id.description);
        // The description starts with the title followed by " — ".
        assertTrue(description.getText().toString().startsWith(name.getText() + " — "));
        assertEquals("Duration", durationLabel.getText().toString());
        // "3m 07s" matches; "1h 2m" or "3:07" would not.
        assertTrue(duration.getText().toString().matches("\\d+m \\d+s"));
        Rect nameAt = VideoPhoneStart.shownWhole(name);
        Rect labelAt = VideoPhoneStart.shownWhole(durationLabel);
        Rect durationAt = VideoPhoneStart.shownWhole(duration);
        Rect descriptionAt = VideoPhoneStart.shownWhole(description);
        // Title above the label, and the label left of the length on the same top line.
        assertTrue(nameAt.bottom <= labelAt.top && labelAt.right < durationAt.left && labelAt.top == durationAt.top);
        assertTrue(durationAt.bottom <= descriptionAt.top);
        // The close button is laid out with a real width.
        assertTrue(info.findViewById(R.id.btn_close).getWidth() > 0);
    }
}
