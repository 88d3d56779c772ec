package network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.perception.android.player.PlayerManager;

/**
 * Listens for connectivity and wifi changes while the player exists: the bitrate and resolution
 * caps depend on the network type, so they are applied again.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PlayerManager player = PlayerManager.getInstance();
        player.pollHandler.removeCallbacks(player.pollRunnable);
        player.pollHandler.post(player.pollRunnable);
    }
}
