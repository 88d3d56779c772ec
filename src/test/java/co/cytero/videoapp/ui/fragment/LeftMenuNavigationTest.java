/*
 * Robolectric tests that start the phone main screen with VideoPhoneStart, drive the left menu by
 * its visible labels, and check the outcome in two places: the DataProvider singleton's current
 * channel, queue and video, and the fragment now held by the R.id.videos container. Each test
 * starts its own activity, so no menu or channel state carries over between them.
 */
package co.cytero.videoapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import co.cytero.VideoPhoneStart;
import co.cytero.VideoTvStart;
import co.cytero.core.api.model.VideoItem;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.ui.fragment.discover.DiscoverFragment;
import co.cytero.videoapp.ui.fragment.videos.VideosFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The action bar's menu button opens the left menu over the content, which the feed fills
 * while the menu is closed; choosing another channel closes the menu and opens that channel's
 * feed, and "Browse" opens the discover category's rows, whose videos open in their channel.
 */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuNavigationTest {

    @Test
    public void choosingAChannelOpensItsFeed() throws Exception {
        // The menu opens its first channel (News) on start.
        MainActivity main = VideoPhoneStart.startMain();
        assertEquals("news", DataProvider.getInstance().getChannel().getBaseId());
        View menu = main.findViewById(R.id.left_menu);
        assertFalse(menu.isShown());
        // With the menu hidden, the feed's view is as wide as the fragment host, so no width is
        // held back for the menu.
        assertEquals(main.findViewById(R.id.fragment).getWidth(), main.findViewById(R.id.videos).getWidth());

        VideoPhoneStart.openMenu(main);
        assertTrue(menu.isShown());
        VideoPhoneStart.tap(menu, "Sports");

        assertFalse(menu.isShown());
        assertEquals("sports", DataProvider.getInstance().getChannel().getBaseId());
        // A TreeSet makes the check ignore queue order, and Set.equals matches it against Set.of
        // by contents; since duplicate titles would collapse here, the adapter count below also
        // confirms four items.
        Set<String> titles = new TreeSet<>();
        for (VideoItem video : DataProvider.getInstance().getQueue()) {
            titles.add(video.getTitle());
        }
        assertEquals(Set.of("Cup final highlights", "Marathon recap", "Coach interview", "Rookie of the year"), titles);
        // findFragmentById returns the fragment now in that container, which the channel switch
        // replaced.
        Fragment feed = main.getSupportFragmentManager().findFragmentById(R.id.videos);
        assertTrue(feed instanceof VideosFragment);
        RecyclerView list = feed.requireView().findViewById(R.id.list);
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void browseOpensTheDiscoverRows() throws Exception {
        MainActivity main = VideoPhoneStart.startMain();
        VideoPhoneStart.openMenu(main);
        VideoPhoneStart.tap(main.findViewById(R.id.left_menu), "Browse");

        assertFalse(main.findViewById(R.id.left_menu).isShown());
        Fragment discover = main.getSupportFragmentManager().findFragmentById(R.id.videos);
        assertTrue(discover instanceof DiscoverFragment);
        // The first discover tab (Featured): a row per channel, each with the channel's videos.
        ViewGroup rows = discover.requireView().findViewById(R.id.rows);
        // The titles are gathered in child order, so the list assertion checks the row order as
        // well as the names.
        List<String> rowTitles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            rowTitles.add(((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        assertEquals(List.of("News", "Cinema", "Shows"), rowTitles);
        RecyclerView news = rows.getChildAt(0).findViewById(R.id.list);
        // RecyclerView returns null for a position that is not laid out, so the second News video
        // must already be bound here.
        View second = news.findViewHolderForAdapterPosition(1).itemView;
        // The title is read before the click so it can be compared with the current video
        // afterwards.
        String title = ((TextView) second.findViewById(R.id.title)).getText().toString();

        second.findViewById(R.id.thumbnail).performClick();
        VideoTvStart.settle();

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.videos) instanceof VideosFragment);
        // A video tapped in the News row switches to the news channel and makes that video the
        // current one.
        assertEquals("news", DataProvider.getInstance().getChannel().getBaseId());
        assertEquals(title, DataProvider.getInstance().getCurrentVideo().getTitle());
    }
}
