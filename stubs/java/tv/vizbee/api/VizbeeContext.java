// Stand-in for the Vizbee sender SDK (casting to TV devices; not served on Maven Central). The TV the
// user picks in the SDK's device card is a stubs.vizbee.TvScreen; with none picked the SDK declines
// to play, and the app plays on the phone.
package tv.vizbee.api;

import android.app.Activity;
import android.app.Application;

import stubs.vizbee.TvScreen;
import tv.vizbee.api.session.VizbeeSessionManager;
import tv.vizbee.utils.ICommandCallback;
import tv.vizbee.utils.VizbeeError;

public class VizbeeContext {

    private static final VizbeeContext INSTANCE = new VizbeeContext();

    private ISmartPlayAdapter adapter;
    private TvScreen screen;
    private final VizbeeSessionManager sessionManager = new VizbeeSessionManager();

    public static VizbeeContext getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String appId, ISmartPlayAdapter adapter) {
        this.adapter = adapter;
    }

    public void setUiConfig(LayoutsConfig layoutsConfig) {
    }

    /** What the device card does when the user picks a TV, or disconnects (null). */
    public void selectScreen(TvScreen screen) {
        this.screen = screen;
        sessionManager.setScreen(screen);
    }

    public VizbeeSessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * With a TV connected, asks the app's adapter for the video's metadata and stream, hands both
     * to the TV and answers true; with none, answers false.
     */
    public boolean smartPlay(Activity activity, Object video, long position) {
        TvScreen target = screen;
        if (target == null || adapter == null) {
            return false;
        }
        adapter.getMetadataFromVideo(video, new ICommandCallback<VideoMetadata>() {
            @Override
            public void onSuccess(VideoMetadata metadata) {
                adapter.getStreamingInfoFromVideo(video, ScreenType.CHROMECAST, new ICommandCallback<VideoStreamInfo>() {
                    @Override
                    public void onSuccess(VideoStreamInfo streamInfo) {
                        target.play(metadata, streamInfo, position);
                    }

                    @Override
                    public void onFailure(VizbeeError error) {
                    }
                });
            }

            @Override
            public void onFailure(VizbeeError error) {
            }
        });
        return true;
    }
}
