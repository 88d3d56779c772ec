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
import co.cytero.videoapp.ui.activity.movie.MovieInfoFragment;
import co.cytero.videoapp.ui.fragment.MoviesGridFragment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A movie played from its details plays its stream from the API stand-in; paused part-way and
 * left for another movie, its details then offer Resume, and Resume plays it on from where it was
 * left (on a tall phone).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h860dp")
public class WatchProgressTest {

    private MainActivity main;

    @Test
    public void aMovieLeftPartwayResumesWhereItWasLeft() throws Exception {
        main = VideoPhoneStart.startMain();

        play("The Long Road");
        // It plays for twenty seconds, then the user pauses it with the feed's button.
        await(() -> main.getPlaybackManager().getLocalPlayer().getCurrentPosition() >= 20_000, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)));
        feed().findViewById(R.id.video_toggle_playback).performClick();
        VideoTvStart.settle();
        play("Harbour Lights");

        View details = movie("The Long Road");
        assertEquals(main.getString(R.string.resume), ((TextView) details.findViewById(R.id.play_movie)).getText().toString());
        details.findViewById(R.id.play_movie).performClick();
        VideoTvStart.settle();
        // It plays on from twenty seconds in, not from the start.
        long position = main.getPlaybackManager().getLocalPlayer().getCurrentPosition();
        assertTrue(String.valueOf(position), position >= 20_000 && position < 30_000);
    }

    /** The movie's feed. */
    private View feed() {
        return main.getSupportFragmentManager().findFragmentById(R.id.videos).requireView().findViewById(R.id.list);
    }

    /** Opens the movie's details from the Cinema grid and plays it. */
    private void play(String title) throws Exception {
        View details = movie(title);
        details.findViewById(R.id.play_movie).performClick();
        await(() -> main.getVideosFragment() != null && main.getPlaybackState().isPlaying(), () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)));
    }

    /** Picks Cinema in the left menu and the movie's poster in its grid; returns its details once they can be played. */
    private View movie(String title) throws Exception {
        VideoPhoneStart.openMenu(main);
        VideoPhoneStart.tap(main.findViewById(R.id.left_menu), "Cinema");
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.videos) instanceof MoviesGridFragment
                && ((RecyclerView) main.findViewById(R.id.grid)).getChildCount() == 3, () -> shadowOf(Looper.getMainLooper()).idle());
        RecyclerView grid = main.findViewById(R.id.grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (title.contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText())) {
                grid.getChildAt(i).findViewById(R.id.thumbnail).performClick();
            }
        }
        await(() -> {
            MovieInfoFragment info = MovieInfoFragment.findFragment(main);
            return info != null && info.isVisible() && info.requireView().findViewById(R.id.play_movie).isEnabled();
        }, () -> shadowOf(Looper.getMainLooper()).idle());
        return MovieInfoFragment.findFragment(main).requireView();
    }

    private static void await(BooleanSupplier done, Runnable step) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            step.run();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
