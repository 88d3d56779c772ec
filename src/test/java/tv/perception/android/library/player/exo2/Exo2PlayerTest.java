/*
 * Runs Exo2Player for real under Robolectric on small local media files, with Host collecting the
 * callbacks the engine makes. The local runUntil advances the main looper's clock in 10 ms steps
 * while also sleeping, so callbacks posted from the engine's thread and its delayed messages both
 * arrive. Each test then checks what Host recorded and the player's own state, and ends by
 * releasing the player. The cases cover normal playback, the start bitrate floor, prepared state,
 * moving the view between containers, a seek past the end, an unreadable file and a DRM start with
 * no licence message.
 */
package tv.perception.android.library.player.exo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.media.MediaKind;
import app.player.PlayerCallback;
import playerbase.PlayerException;
import tv.perception.android.library.model.TrackMetadata;
import tv.perception.android.library.player.DrmType;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Exo2PlayerTest {

    /** Records what the engine reports, as PlayerManager would receive it. */
    static class Host implements PlayerCallback {
        /**
         * Only buffering, playing and completed are logged, in arrival order; the other callbacks
         * keep their latest value or do nothing.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Null until an error is reported, so a test can wait on it or check that no error came.
         */
        Integer errorType;
        Exception exception;
        /**
         * Boxed, so a missing report stays null; unboxing it in an assertion would then throw
         * NullPointerException.
         */
        Long duration;
        MediaKind kind;

        public void onBuffering(boolean buffering) { events.add("buffering"); }
        public void onPlaying(boolean playing) { events.add("playing"); }
        public void onDurationChanged(long duration) { this.duration = duration; }
        public void onPlaybackCompleted() { events.add("completed"); }
        public void onPlaybackEnded(Long playEndedPosition) { }
        public void onCastPositionChanged(long position) { }
        public void onMetadata(int currentPosition, Object data) { }
        public void onMediaKindChanged(MediaKind playerKind) { kind = playerKind; }
        public void onBitrateChanged(TrackMetadata videoTrack) { }
        public void onPlaybackError(int errorType, String message, Bundle bundle) { this.errorType = errorType; }
        public void onException(Exception ex) { exception = ex; }
        public void onVastAdStarted() { }
        public void onVastAdFinished() { }
        public void onVastAdError(String error) { }
        public View getOverlayView() { return null; }
    }

    private static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms simulated plus 10 ms real time, about ten seconds of wall
        // clock; on timeout it just returns and the caller's assertions fail.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            // Advances the clock too, so the engine's delayed work on its own thread comes due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    private static String url(String resource) throws Exception {
        // Turns a class path resource into a file: URI string that the player accepts as a stream
        // URL; a missing resource makes getResource return null, and this line then throws.
        return new File(Exo2PlayerTest.class.getResource(resource).toURI()).toURI().toString();
    }

    @Test
    public void playsAStreamUrlUntilReady() throws Exception {
        Host host = new Host();
        Exo2Player player = new Exo2Player(RuntimeEnvironment.getApplication(), host, 0);

        assertEquals(0, player.playUrl(url("/media/tone.wav"), 0));
        runUntil(() -> host.events.contains("playing"));

        assertTrue(host.events.contains("playing"));
        assertEquals(MediaKind.AUDIO, host.kind);
        assertEquals(500, (long) host.duration);
        // A null error type shows that no error callback came during the start.
        assertEquals(null, host.errorType);
        player.release();
    }

    @Test
    public void holdsTheStartBitrateFloorUntilTheStreamIsReady() throws Exception {
        Host host = new Host();
        // The third argument is the floor the app passes in (StreamQuality.getMaxStreamSize()).
        Exo2Player player = new Exo2Player(RuntimeEnvironment.getApplication(), host, 2_000_000);
        player.playUrl(url("/media/tone.wav"), 0);

        // Read right after playUrl, before any looper work has run, so the floor must still be the
        // constructor's value.
        assertEquals(2_000_000, player.bitrateFloor.getBitrateLimit());
        // Lifted when the engine reports the ready state.
        runUntil(() -> player.bitrateFloor.getBitrateLimit() == 0);
        assertEquals(0, player.bitrateFloor.getBitrateLimit());
        assertTrue(host.events.contains("playing"));
        player.release();
    }

    @Test
    public void isPreparedOnlyWhileAStreamIsLoaded() throws Exception {
        // PlayerManager seeks in a prepared engine and restarts the stream otherwise.
        Host host = new Host();
        Exo2Player player = new Exo2Player(RuntimeEnvironment.getApplication(), host, 0);
        // Before any playUrl the engine has no stream loaded.
        assertFalse(player.isPrepared());
        player.playUrl(url("/media/tone.wav"), 0);
        runUntil(() -> host.events.contains("playing"));
        assertTrue(player.isPrepared());
        player.stop();
        assertFalse(player.isPrepared());
        player.release();
    }

    @Test
    public void movesItsViewBetweenScreensAndLeavesTheHiddenFloatingWindow() {
        Exo2Player player = new Exo2Player(RuntimeEnvironment.getApplication(), new Host(), 0);
        android.widget.FrameLayout floating = new android.widget.FrameLayout(RuntimeEnvironment.getApplication());
        android.widget.FrameLayout radio = new android.widget.FrameLayout(RuntimeEnvironment.getApplication());

        // Attaching to a second container must take the view out of the first, since an Android
        // view has at most one parent.
        player.attachView(floating);
        player.attachView(radio);
        assertEquals(radio, player.getView().getParent());
        assertEquals(0, floating.getChildCount());

        // After the floating window is hidden, the view is left with no parent, even though it was
        // in the radio container.
        player.onFloatingPlayerHidden();
        assertEquals(null, player.getView().getParent());
        player.release();
    }

    @Test
    public void refusesASeekPastTheEndAndStops() throws Exception {
        Host host = new Host();
        Exo2Player player = new Exo2Player(RuntimeEnvironment.getApplication(), host, 0);
        player.playUrl(url("/media/tone.wav"), 0);
        runUntil(() -> host.events.contains("playing"));

        // 10,000 is well past the end of the short tone. The assertions follow without polling, so
        // the refusal, the -405 report and the stop all happen inside seekTo.
        assertFalse(player.seekTo(10_000));

        assertEquals(Integer.valueOf(-405), host.errorType);
        assertFalse(player.isPlaying());
        player.release();
    }

    @Test
    public void reportsAStreamItCannotReadAsAPlaybackError() throws Exception {
        Host host = new Host();
        Exo2Player player = new Exo2Player(RuntimeEnvironment.getApplication(), host, 0);

        // The failure surfaces later from the engine's work, hence the wait on errorType rather
        // than an immediate check.
        player.playUrl(url("/media/not-media.txt"), 0);
        runUntil(() -> host.errorType != null);

        // The same -404 code as the DRM case below, with the engine's exception also passed to
        // onException.
        assertEquals(Integer.valueOf(-404), host.errorType);
        assertNotNull(host.exception);
        assertFalse(player.isPlaying());
        player.release();
    }

    @Test
    public void refusesDrmWithoutItsLicenceMessage() throws Exception {
        Host host = new Host();
        Exo2Player player = new Exo2Player(RuntimeEnvironment.getApplication(), host, 0);

        // A Widevine start with a null last argument. The assertions follow at once without
        // polling, so the -404 report and the PlayerException both come from inside play.
        player.play(url("/media/tone.wav"), 0, DrmType.WIDEVINE, "http://127.0.0.1:1/licence", null);

        assertEquals(Integer.valueOf(-404), host.errorType);
        assertTrue(host.exception instanceof PlayerException);
        assertFalse(player.isPlaying());
        player.release();
    }
}
