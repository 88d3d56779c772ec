package co.cytero.videoapp.playback.chromecast;

import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.ads.IAdsManager;
import co.cytero.videoapp.playback.CyteroPlayer;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import javax.inject.Inject;

/**
 * The player of a Chromecast session: how far the video loaded on its device has played, and its
 * length, from the session's remote media client.
 */
public class CyteroChromecastPlayer implements CyteroPlayer {

    @Inject
    public IAdsManager mAdsManager;

    private final RemoteMediaClient mRemoteMediaClient;

    public CyteroChromecastPlayer(RemoteMediaClient remoteMediaClient) {
        CyteroApplication.getInstance().getAppComponent().inject(this);
        mRemoteMediaClient = remoteMediaClient;
    }

    @Override
    public long getCurrentPosition() {
        return mRemoteMediaClient.getApproximateStreamPosition();
    }

    @Override
    public long getDuration() {
        return mRemoteMediaClient.getStreamDuration();
    }
}
