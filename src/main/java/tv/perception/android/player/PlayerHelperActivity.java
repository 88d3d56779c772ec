/*
 * Activity with no UI, opened from the playback notification, that reopens the matching player
 * screen and finishes at once. onCreate and onNewIntent both run openPlayer, so a repeated open on
 * an existing instance is handled the same way. A player is opened only when the player manager
 * has no listener or its listener is the background PlayerService. Radio opens the radio player,
 * casting opens the cast model in full screen, and other content starts PlayerActivity with the
 * bitrate-restart extra. FACTORY builds the explicit intent that targets this activity.
 */
package tv.perception.android.player;

import app.util.FileLogger;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import tv.perception.android.radio.RadioPlayer;

public final class PlayerHelperActivity extends Activity {

    private final void openPlayer() {
        FileLogger.logInfo("[PLAY] Received notification action OPEN");
        PlayerManager playerManager = PlayerManager.getInstance();
        PlayerView listener = playerManager.getListener();

        // When some other listener, such as an open player screen, is attached, nothing new is
        // started.
        if (listener == null || listener instanceof PlayerService) {
            if (playerManager.isCasting()) {
                if (playerManager.isRadio()) {
                    RadioPlayer.Launcher.start(this);
                } else {
                    playerManager.playCastModel(this, playerManager.getReceiverModel(), playerManager.getContentId(),
                            playerManager.getLivePosition(), PlayerManager.OpenMode.FULLSCREEN);
                }
            } else {
                if (playerManager.isRadio()) {
                    RadioPlayer.Launcher.start(this);
                } else {
                    Intent intent = PlayerActivity.createIntent(this);
                    intent.putExtra("PLAYER_RESTART_BITRATE_TAG", true);
                    startActivity(intent);
                }
            }
        }

        // Runs on every path, so this activity never stays on the back stack.
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        openPlayer();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openPlayer();
    }

    public static final class IntentFactory {
        private IntentFactory() {
        }

        public final Intent createIntent(Context context) {
            // Throws if the context is null.
            Intrinsics.checkNotNullParameter(context, "c");
            return new Intent(context, PlayerHelperActivity.class);
        }

        public /* synthetic */ IntentFactory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
    
    public static final IntentFactory FACTORY = new IntentFactory((DefaultConstructorMarker) null);
}
