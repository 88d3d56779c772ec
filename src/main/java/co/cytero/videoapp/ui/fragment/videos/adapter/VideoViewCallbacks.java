package co.cytero.videoapp.ui.fragment.videos.adapter;

/**
 * What a video feed row asks of the screen that shows the feed.
 */
public interface VideoViewCallbacks {
    int getVideoHeight();

    boolean isLive();

    int getCurrentVideoIndex();

    String getCastingDeviceName();

    void onVideoUpdated();

    void onTouchUp();

    void onTouchDown();
}
