package co.cytero.videoapp.ui.event;

/**
 * Asks the host to load the next page of the current channel's videos.
 */
public interface OnMoreVideosNeededListener {
    void onMoreVideosNeeded();
}
