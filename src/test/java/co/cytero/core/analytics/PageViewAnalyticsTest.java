package co.cytero.core.analytics;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import co.cytero.VideoPhoneStart;
import co.cytero.VideoTvStart;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;

import com.google.gson.JsonObject;

import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * V24: opening a movie's details sends its page view to the API stand-in: the details path of the
 * channel and movie, under the app's microsite, with the app's device type.
 */
@RunWith(RobolectricTestRunner.class)
public class PageViewAnalyticsTest {

    @Test
    public void openingMovieDetailsSendsItsPageView() throws Exception {
        MainActivity main = VideoPhoneStart.startMain();
        main.openChannelDetails("cinema");
        VideoTvStart.settle();
        RecyclerView grid = main.getSupportFragmentManager().findFragmentById(R.id.videos).getView().findViewById(R.id.grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.thumbnail).performClick();

        Predicate<JsonObject> pageView = e -> e.get("path").getAsString().equals("/v2/sites/demo/analytics/page")
                && e.get("page").getAsString().equals("/details/channels/cinema/movies/mv-2")
                && e.get("deviceType").getAsString().equals("android");
        for (int i = 0; i < 6 && VideoTvStart.server.analyticsEvents().stream().noneMatch(pageView); i++) {
            VideoTvStart.settle();
        }
        assertTrue(VideoTvStart.server.analyticsEvents().toString(), VideoTvStart.server.analyticsEvents().stream().anyMatch(pageView));
    }
}
