/*
 * Writes into a TextView a status line of adaptive type, DRM type or CLEAR, bandwidth estimate and
 * play position, with the last URI on a second line when one is set. start posts a Runnable on the
 * main looper that rewrites the text and reposts itself every REFRESH_MS until release removes it.
 */
package playerext;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;

import tv.perception.android.library.player.DrmType;

/**
 * Shows the stream's technical caption over the picture: stream type, DRM, bandwidth estimate and
 * the URI last loaded, refreshed every second while started.
 */
public class CaptionsHelper {
    private static final long REFRESH_MS = 1000;

    private final ExoPlayer player;
    private final DefaultBandwidthMeter bandwidthMeter;
    private final DrmType drmType;
    private final String adaptiveType;
    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Uri currentUri;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            // Without a meter the estimate shows 0. Both values use integer division by 1000, so
            // 2,499,999 bps shows as 2499 kbps and 61,500 ms as 61 s.
            long bitrate = bandwidthMeter != null ? bandwidthMeter.getBitrateEstimate() : 0;
            textView.setText(adaptiveType + " | " + (drmType != null ? drmType : "CLEAR") + " | "
                    + bitrate / 1000 + " kbps | " + player.getCurrentPosition() / 1000 + " s"
                    + (currentUri != null ? "\n" + currentUri : ""));
            // Reposting keeps the loop running; only removeCallbacks in start or release stops it.
            handler.postDelayed(this, REFRESH_MS);
        }
    };

    public CaptionsHelper(ExoPlayer player, DefaultBandwidthMeter bandwidthMeter, DrmType drmType, String adaptiveType, TextView textView) {
        this.player = player;
        this.bandwidthMeter = bandwidthMeter;
        this.drmType = drmType;
        this.adaptiveType = adaptiveType;
        this.textView = textView;
    }

    /**
     * Read on the next refresh, so a new URI appears within a second.
     */
    public void setCurrentUri(Uri currentUri) {
        this.currentUri = currentUri;
    }

    public void start() {
        // Removing first keeps repeated starts from running two loops at once.
        handler.removeCallbacks(refresh);
        handler.post(refresh);
    }

    public void release() {
        handler.removeCallbacks(refresh);
    }
}
