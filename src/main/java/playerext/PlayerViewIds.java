/*
 * Gathers the resource ids of the player layout's views, so engine code finds the container,
 * subtitle, surface, texture and caption views by one name each.
 */
package playerext;

import tv.perception.android.R;

/**
 * The views of PlayerLayout.LAYOUT.
 */
public final class PlayerViewIds {
    public static final int CONTAINER_VIEW_ID = R.id.player_overlay_container;
    public static final int SUBTITLE_VIEW_ID = R.id.player_subtitle_view;
    public static final int SURFACE_VIEW_ID = R.id.player_surface_view;
    public static final int TEXTURE_VIEW_ID = R.id.player_texture_view;
    public static final int TEXT_VIEW_ID = R.id.player_caption_text;

    private PlayerViewIds() {
    }
}
