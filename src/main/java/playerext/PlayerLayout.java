package playerext;

import tv.perception.android.R;

/**
 * The layout an engine inflates for its picture: an AspectRatioFrameLayout holding the views of
 * PlayerViewIds.
 */
public final class PlayerLayout {
    public static final int LAYOUT = R.layout.player_exo2;

    private PlayerLayout() {
    }
}
