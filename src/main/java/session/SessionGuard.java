package session;

import android.content.Context;
import android.net.wifi.WifiManager;

import tv.perception.android.App;
import tv.perception.android.player.PlayerManager;

/**
 * Keeps the network up for the player's session: a wifi lock is held from start until pause or
 * stop.
 */
public class SessionGuard {
    private final PlayerManager player;
    private WifiManager.WifiLock wifiLock;

    public SessionGuard(PlayerManager player) {
        this.player = player;
    }

    /** Takes the lock; false when the session cannot be kept. */
    public boolean start() {
        if (wifiLock == null) {
            WifiManager wifiManager = (WifiManager) App.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return false;
            }
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "player");
            wifiLock.setReferenceCounted(false);
        }
        if (!wifiLock.isHeld()) {
            wifiLock.acquire();
        }
        return true;
    }

    public void pause() {
        release();
    }

    public void stop() {
        release();
        wifiLock = null;
    }

    private void release() {
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }
}
