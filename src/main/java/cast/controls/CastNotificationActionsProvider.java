/*
 * Builds the Cast media notification's action list from the player's current state, and reports
 * which two of those actions show in the compact view. getNotificationActions records where it
 * places the play/pause and stop-casting actions, and getCompactViewActionIndices returns those
 * recorded positions. The indices therefore match the most recently built list; before the first
 * build both are 0.
 */
package cast.controls;

import android.content.Context;

import com.google.android.gms.cast.framework.media.NotificationAction;
import com.google.android.gms.cast.framework.media.NotificationActionsProvider;

import app.ids.DrawableRes;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.player.PlayerManager;

public class CastNotificationActionsProvider extends NotificationActionsProvider {

  private int playPauseIndex;
  private int stopIndex;

  public CastNotificationActionsProvider(Context context) {
    super(context);
  }

  @Override
  public int[] getCompactViewActionIndices() {

    return new int[]{playPauseIndex, stopIndex};
  }

  @Override
  public List getNotificationActions() {

    List notifications = new ArrayList();
    PlayerManager playerManager = PlayerManager.getInstance();
    if (playerManager.hasRemainingContent()) {
      notifications.add(new NotificationAction.Builder().setAction("com.google.android.gms.cast.framework.action.REWIND").setIconResId(DrawableRes.ic_rewind).build());
    }
    notifications
        .add(new NotificationAction.Builder().setAction("com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK").build());
    // The index is read right after the toggle is added: with rewind present the toggle sits at 1,
    // and without it at 0.
    playPauseIndex = notifications.size() - 1;
    if (playerManager.canSeekForward()) {
      notifications
          .add(new NotificationAction.Builder().setAction("com.google.android.gms.cast.framework.action.FORWARD").setIconResId(DrawableRes.ic_fast_forward).build());
    }
    notifications.add(new NotificationAction.Builder().setAction("com.google.android.gms.cast.framework.action.STOP_CASTING").build());
    // Stop is added last, so with both rewind and forward present there are four actions and
    // stopIndex is 3.
    stopIndex = notifications.size() - 1;
    return notifications;
  }
}
