/*
 * Drives picture-in-picture for one BaseActivity, based on PlayerManager playback state. Device
 * support is checked once at construction, and only a supporting device gets a params builder, a
 * handler and the activity cast to PipHost. updateRemoteActions turns the player state into
 * overlay buttons, each firing a "media_control" broadcast whose control_type extra names the
 * control. setMediaControlListening(true) registers a receiver that maps that extra back to
 * PlayerManager calls. After onDestroy the activity reference is gone, so no other method may be
 * called.
 */
package app.pip;

import app.base.MessageDialog;

import app.ids.BaseActivity;
import app.ids.DrawableRes;
import app.ids.ResourceIds2;

import app.util.DeviceUtil;
import app.util.FileLogger;

import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.os.Handler;
import android.os.Process;

import androidx.core.content.ContextCompat;

import tv.perception.android.App;
import tv.perception.android.player.PlayerManager;

import java.util.ArrayList;
import java.util.List;

public class PipManager implements PipController {

    /**
     * Cleared in onDestroy, so methods that use it must not run after that.
     */
    private BaseActivity activity;
    /**
     * When false, paramsBuilder, handler and host stay null, and the other public methods except
     * onDestroy do nothing.
     */
    private final boolean pipSupported;
    private BroadcastReceiver receiver;
    /**
     * Reused across calls, so enterPictureInPicture builds params that carry whatever action list
     * updateRemoteActions last set.
     */
    private PictureInPictureParams.Builder paramsBuilder;
    private Handler handler;
    private PipHost host;

    public PipManager(BaseActivity activity) {
        this.activity = activity;
        this.pipSupported = DeviceUtil.supportsPictureInPicture();
        if (pipSupported) {
            this.paramsBuilder = PipParamsFactory.newBuilder();
            this.handler = new Handler();
            // The activity must implement PipHost, or construction throws ClassCastException, but
            // only on supporting devices.
            this.host = (PipHost) activity;
        }
    }

    /**
     * The request code keeps each PendingIntent distinct, because Android compares PendingIntents
     * by request code and intent but ignores extras. Every control here uses the same
     * "media_control" action, so they would otherwise collapse into one. The description is used
     * as both title and content description, and an icon of 0 yields null.
     */
    private RemoteAction createControlAction(int iconRes, String description, int controlType, int requestCode) {
        if (iconRes != 0) {
            PendingIntent intent = PendingIntent.getBroadcast(activity, requestCode,
                    new Intent("media_control").putExtra("control_type", controlType), PendingIntent.FLAG_IMMUTABLE);
            return RemoteActionFactory.createAction(Icon.createWithResource(activity, iconRes), description, description, intent);
        }
        return null;
    }


    /**
     * Picture-in-picture can be turned off per app even on a supporting device. Only MODE_ALLOWED
     * counts, and a missing service counts as denied.
     */
    private boolean hasPipAppOp() {
        AppOpsManager appOpsManager = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        return appOpsManager != null &&
                appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), activity.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    @Override
    public boolean isSupported() {
        return pipSupported;
    }

    @Override
    public void enterPictureInPicture() {
        if (pipSupported) {
            if (hasPipAppOp()) {
                try {
                    // The params are built from the builder's current state, including the last
                    // action list.
                    activity.enterPictureInPictureMode(paramsBuilder.build());
                    // Playback is paused after entering the mode. The refresh one second later
                    // rebuilds the buttons so the play/pause button matches the paused player.
                    if (host.isPlaying()) {
                        host.pause();
                        handler.postDelayed(this::updateRemoteActions, 1000);
                    }
                } catch (IllegalStateException e) {
                    FileLogger.logException(e);
                    App.recordException(e);
                }
            } else {
                // When the app op is denied, the user sees the disabled dialog instead, and the
                // mode is not entered.
                MessageDialog.showTitledPayload(activity.getSupportFragmentManager(), -105, activity.getString(ResourceIds2.pip_disabled_title), activity.getString(ResourceIds2.pip_disabled_message), 3);
            }
        }
    }

    @Override
    public void updateRemoteActions() {
        try {
            if (pipSupported) {
                PlayerManager playerManager = PlayerManager.getInstance();
                List<RemoteAction> actions = new ArrayList<>();

                // Build rewind action
                if (playerManager.hasRemainingContent() && activity.getMaxNumPictureInPictureActions() >= 3) {
                    actions.add(createControlAction(DrawableRes.ic_pip_rewind, "-10000", 4, 4));
                }

                // Build play/pause action
                if (playerManager.hasTransportControls()) {
                    // The button offers the opposite of the current state: play while stopped,
                    // pause while running.
                    if (!playerManager.isPlayerRunning()) {
                        actions.add(createControlAction(DrawableRes.ic_pip_play, activity.getString(ResourceIds2.pip_play), 1, 1));
                    } else if (playerManager.isPlayerRunning()) {
                        actions.add(createControlAction(DrawableRes.ic_pip_pause, activity.getString(ResourceIds2.pip_pause), 2, 2));
                    }
                }

                // Build fast-forward action
                if (playerManager.canSeekForward() && activity.getMaxNumPictureInPictureActions() >= 3) {
                    actions.add(createControlAction(DrawableRes.ic_pip_forward, "+10000", 3, 3));
                }

                // setActions replaces the whole list, and setPictureInPictureParams applies it to
                // the live window.
                paramsBuilder.setActions(actions);
                activity.setPictureInPictureParams(paramsBuilder.build());
            }
        } catch (IllegalStateException e) {
            FileLogger.logException(e);
            App.recordException(e);
        }
    }


    @Override
    public void setMediaControlListening(boolean listening) {
        if (pipSupported) {
            if (listening) {
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent != null && "media_control".equals(intent.getAction())) {
                            // A missing extra reads as 0, which matches no case, so it and any
                            // unknown type are ignored.
                            switch (intent.getIntExtra("control_type", 0)) {
                                case 1:
                                    PlayerManager.getInstance().resumePlayback();
                                    break;
                                case 2:
                                    PlayerManager.getInstance().pausePlayback(false);
                                    break;
                                case 3:
                                    PlayerManager.getInstance().seekByDelta(10000L);
                                    break;
                                case 4:
                                    PlayerManager.getInstance().seekByDelta(-10000L);
                                    break;
                            }
                        }
                    }
                };
                // Recent Android versions require an explicit exported flag for receivers
                // registered at runtime; this one is exported.
                activity.registerReceiver(receiver, new IntentFilter("media_control"), Context.RECEIVER_EXPORTED);
            } else {
                if (receiver != null) {
                    activity.unregisterReceiver(receiver);
                    receiver = null;
                }
                // This also cancels the delayed updateRemoteActions posted by
                // enterPictureInPicture.
                handler.removeCallbacksAndMessages(null);
            }
        }
    }


    @Override
    public void onDestroy() {
        // Unregistering happens before the activity reference is dropped, since unregistering
        // needs it.
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
        activity = null;
        receiver = null;
        // The handler exists only on supporting devices, hence the null check.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        host = null;
    }

    /**
     * Implemented by the activity passed to the constructor; it is used only when entering
     * picture-in-picture, to pause running playback.
     */
    public interface PipHost {
        void pause();

        boolean isPlaying();
    }
}
