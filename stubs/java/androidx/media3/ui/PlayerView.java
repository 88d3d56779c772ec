// Stand-in for androidx.media3.ui.PlayerView (media3 is not served): holds an ExoPlayer 2 StyledPlayerView, which shows the player handed to it.
package androidx.media3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.media3.common.AdOverlayInfo;
import androidx.media3.common.AdViewProvider;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Relays to a StyledPlayerView child that fills the frame.
 */
public class PlayerView extends FrameLayout implements AdViewProvider {
    private final com.google.android.exoplayer2.ui.StyledPlayerView exo;
    private Player player;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        exo = new com.google.android.exoplayer2.ui.StyledPlayerView(context);
        addView(exo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
        // A non-ExoPlayer is kept for getPlayer, yet the inner view gets null and shows nothing;
        // media3's view shows any Player.
        exo.setPlayer(player instanceof ExoPlayer ? ((ExoPlayer) player).exo : null);
    }

    public void setCustomErrorMessage(CharSequence message) {
        exo.setCustomErrorMessage(message);
    }

    @Override
    public ViewGroup getAdViewGroup() {
        return exo.getAdViewGroup();
    }

    @Override
    public List<AdOverlayInfo> getAdOverlayInfos() {
        List<AdOverlayInfo> infos = new ArrayList<>();
        for (com.google.android.exoplayer2.ui.AdOverlayInfo info : exo.getAdOverlayInfos()) {
            infos.add(new AdOverlayInfo.Builder(info.view, info.purpose).build());
        }
        return infos;
    }
}
