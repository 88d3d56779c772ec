package co.cytero.videoapp.repositories.progress;

import static org.junit.Assert.assertEquals;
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
import co.cytero.videoapp.playback.local.CyteroLocalPlayer;
import co.cytero.videoapp.ui.activity.movie.MovieInfoFragment;
import co.cytero.videoapp.ui.fragment.MoviesGridFragment;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * V20: how far a movie was watched is sent to the watch history when the video is left; its
 * details then offer Resume, and playing it again starts where it was left.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchProgressTest {

    private MainActivity main;

    @Test
    public void aMovieLeftPartwayResumesWhereItWasLeft() throws Exception {
        main = VideoPhoneStart.startMain();

        CyteroLocalPlayer player = main.getPlaybackManager().getLocalPlayer();
        // The stand-in serves no media: the player keeps its position on the load error.
        player.setOnErrorListener(error -> true);
        openTheLongRoad().findViewById(R.id.play_movie).performClick();
        await(() -> VideoTvStart.server.requests().stream().anyMatch(r -> r.endsWith("/videos/mv-1/play-url")));
        VideoTvStart.settle();
        player.seekTo(95_000);
        // The feed leaves the video (the user scrolls on).
        main.onStopCurrentVideoNeeded();
        await(() -> VideoTvStart.server.requests().stream().anyMatch(r -> r.endsWith("/history/movie/content/mv-1")));

        View details = openTheLongRoad();
        assertEquals(main.getString(R.string.resume), ((TextView) details.findViewById(R.id.play_movie)).getText().toString());
        details.findViewById(R.id.play_movie).performClick();
        await(() -> player.getCurrentPosition() == 95_000);
    }

    private View openTheLongRoad() {
        main.openChannelDetails("cinema");
        await(() -> main.getVideosFragment() == null && main.getSupportFragmentManager().findFragmentById(R.id.videos) instanceof MoviesGridFragment
                && ((RecyclerView) main.getSupportFragmentManager().findFragmentById(R.id.videos).getView().findViewById(R.id.grid)).getAdapter().getItemCount() == 3);
        RecyclerView grid = main.getSupportFragmentManager().findFragmentById(R.id.videos).getView().findViewById(R.id.grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.thumbnail).performClick();
        await(() -> {
            MovieInfoFragment info = MovieInfoFragment.findFragment(main);
            return info != null && !info.isHidden() && info.getView().findViewById(R.id.play_movie).isEnabled();
        });
        return MovieInfoFragment.findFragment(main).getView();
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
