/*
 * Drives the phone app's main screen under Robolectric and checks that user actions lead to
 * analytics requests recorded by VideoTvStart.server. Each test performs the action, then builds a
 * predicate over the recorded JSON events. It then calls VideoTvStart.settle up to six more times
 * until an event matches. The final assertion uses the full event list as its failure message, so
 * a miss shows what was sent instead.
 */
package co.cytero.core.analytics;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.cytero.VideoPhoneStart;
import co.cytero.VideoTvStart;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.data.DataProvider;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Opening a movie's details sends its page view to the API stand-in: the details path of the
 * channel and movie, under the app's microsite, with the app's device type. A feed video watched
 * nine seconds and left for another one tapped in the feed sends how long and how far it was watched.
 */
@RunWith(RobolectricTestRunner.class)
public class PageViewAnalyticsTest {

    @Test
    public void openingMovieDetailsSendsItsPageView() throws Exception {
        MainActivity main = VideoPhoneStart.startMain();
        main.openChannelDetails("cinema");
        VideoTvStart.settle();
        RecyclerView grid = main.getSupportFragmentManager().findFragmentById(R.id.videos).getView().findViewById(R.id.grid);
        // The grid is measured and laid out by hand at 1080 by 4000 pixels so that view holders
        // are bound; without a layout, findViewHolderForAdapterPosition returns null and the click
        // below throws.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        // The page check below relies on adapter position 1 being movie mv-2 of channel cinema in
        // the default data.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.thumbnail).performClick();

        Predicate<JsonObject> pageView = e -> e.get("path").getAsString().equals("/v2/sites/demo/analytics/page")
                && e.get("page").getAsString().equals("/details/channels/cinema/movies/mv-2")
                && e.get("deviceType").getAsString().equals("android");
        // The predicate is checked before each extra settle, so the loop stops as soon as a match
        // is recorded; after at most six extra calls the assertion decides.
        for (int i = 0; i < 6 && VideoTvStart.server.analyticsEvents().stream().noneMatch(pageView); i++) {
            VideoTvStart.settle();
        }
        assertTrue(VideoTvStart.server.analyticsEvents().toString(), VideoTvStart.server.analyticsEvents().stream().anyMatch(pageView));
    }

    @Test
    public void aVideoWatchedThenLeftForAnotherSendsItsWatchTime() throws Exception {
        MainActivity main = VideoPhoneStart.startMain();
        String watched = DataProvider.getInstance().getCurrentVideo().getUid();
        // Nine seconds watched, by the player's clock and the analytics' (the wall's).
        for (long end = System.currentTimeMillis() + 30_000; main.getPlaybackManager().getCurrentPosition() < 9_000 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Sleeping as well as idling lets wall-clock time pass too, since idleFor only
            // advances the main looper's clock.
            Thread.sleep(100);
        }
        RecyclerView feed = main.findViewById(R.id.list);
        // The queue's second entry is the video to switch to; its title is used to find its row,
        // because feed rows are matched by their title text rather than by position.
        String next = DataProvider.getInstance().getQueue().get(1).getTitle();
        for (int i = 0; i < feed.getChildCount(); i++) {
            // Only children currently attached to the feed are searched; if the next video's row
            // is not among them, no click happens and the watch check fails.
            if (next.equals(((TextView) feed.getChildAt(i).findViewById(R.id.video_title)).getText().toString())) {
                feed.getChildAt(i).findViewById(R.id.video_shade).performClick();
            }
        }
        VideoTvStart.settle();

        // duration accepts 8 or more, leaving a second of slack against the wall clock, while
        // contentProgress must equal 9, matching the 9,000 ms position reached above.
        Predicate<JsonObject> watch = e -> e.get("path").getAsString().equals("/v2/sites/demo/analytics/watch")
                && e.get("videoUid").getAsString().equals(watched) && e.get("duration").getAsLong() >= 8
                && e.get("contentProgress").getAsLong() == 9;
        for (int i = 0; i < 6 && VideoTvStart.server.analyticsEvents().stream().noneMatch(watch); i++) {
            VideoTvStart.settle();
        }
        assertTrue(VideoTvStart.server.analyticsEvents().toString(), VideoTvStart.server.analyticsEvents().stream().anyMatch(watch));
    }
}
