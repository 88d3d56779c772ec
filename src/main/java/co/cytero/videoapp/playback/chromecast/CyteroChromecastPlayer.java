package co.cytero.videoapp.playback.chromecast;

import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.ads.IAdsManager;
import co.cytero.videoapp.playback.CyteroPlayer;

import javax.inject.Inject;

/**
 * The player of a Chromecast session. Cast sessions need Google Play services, which this build
 * has not, so no session ever starts and nothing plays here.
 */
public class CyteroChromecastPlayer implements CyteroPlayer {

    @Inject
    public IAdsManager mAdsManager;

    public CyteroChromecastPlayer() {
        CyteroApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }
}
