package co.cytero.videoapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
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
import co.cytero.videoapp.ui.fragment.videos.VideosFragment;

import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * V6: choosing another channel in the left menu opens that channel's video feed.
 */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuNavigationTest {

    @Test
    public void choosingAChannelOpensItsFeed() throws Exception {
        Activity welcome = VideoPhoneStart.startPhone();
        welcome.findViewById(R.id.skip).performClick();
        MainActivity main = (MainActivity) VideoPhoneStart.follow(welcome);
        // The menu opens its first channel (News) on start, half a second after selecting it.
        waitForTheMenu();
        assertEquals("news", DataProvider.getInstance().getChannel().getBaseId());

        ViewGroup items = main.findViewById(R.id.left_menu_items_container);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (item instanceof TextView && ((TextView) item).getText().toString().equals("Sports")) {
                item.performClick();
            }
        }
        waitForTheMenu();

        assertEquals("sports", DataProvider.getInstance().getChannel().getBaseId());
        Set<String> titles = new TreeSet<>();
        for (VideoItem video : DataProvider.getInstance().getQueue()) {
            titles.add(video.getTitle());
        }
        assertEquals(Set.of("Cup final highlights", "Marathon recap", "Coach interview", "Rookie of the year"), titles);
        Fragment feed = main.getSupportFragmentManager().findFragmentById(R.id.videos);
        assertTrue(feed instanceof VideosFragment);
        RecyclerView list = feed.requireView().findViewById(R.id.list);
        assertEquals(4, list.getAdapter().getItemCount());
    }

    private static void waitForTheMenu() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        VideoTvStart.settle();
    }
}
