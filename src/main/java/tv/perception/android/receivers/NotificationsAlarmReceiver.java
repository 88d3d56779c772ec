/*
 * Turns a reminder alarm into a notification and records a dismissal when that notification is
 * deleted. For a new reminder it marks the reminder dismissed on the server and builds a
 * notification with watch, start-over or catch-up, and record-now buttons chosen from the program
 * and channel. It posts the notification, then posts it again under the same id with the program
 * image once Glide delivers the bitmap. The epg field is shared between onReceive and that later
 * image callback, and the dismiss action comes back to this same receiver through the
 * notification's delete intent.
 */
package tv.perception.android.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.content.Feature;
import app.ids.ColorRes;
import app.ids.DrawableRes;
import app.ids.GlideApp;
import app.ids.ResourceIds2;
import app.mycontent.MyContentEpgPayload;
import app.mycontent.ReminderManager;
import app.state.PlayerSettings;
import app.state.SessionState;
import app.util.Formats;
import app.util.FileLogger;
import app.util.PendingIntentFlags;

import java.util.Calendar;
import java.util.Random;

import tv.perception.android.App;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.clients.mobile.android.Harrow;

/**
 * Receiver of set alarms for show events
 */
public class NotificationsAlarmReceiver extends BroadcastReceiver {
    /**
     * Set by onReceive and read by postNotification when the image arrives. onReceive clears it
     * first, so a broadcast without a payload never reuses an earlier program.
     */
    private Epg epg;

    @Override
    public void onReceive(Context context, Intent intent) {

        Channel channel = null;
        epg = null;

        if (intent.getExtras()!=null) {

            // extract payload

            MyContentEpgPayload payload = (MyContentEpgPayload) intent.getExtras().getSerializable("my_content_tag");

            if (payload!=null) {

                epg = payload.getEpg();
                channel = payload.getChannel();
            }
        }

        // The dismiss action needs only the program and is handled before the channel check, so a
        // dismiss payload without a channel still updates the reminder.
        if (intent.getAction()!=null && intent.getAction().equals("tv.perception.android.DISMISS_REMINDER")) {

            // dismissed reminder

            if (epg != null) {

                ReminderManager.instance.updateRemote(epg.getProfileContentId(), true);
            }
        }
        else if (epg != null && channel != null) {

            // new reminder

            FileLogger.logInfo("[REMINDER] Received reminder show for reminder " + epg);

            // A reminder already marked dismissed is not shown again, so a repeated alarm for the
            // same program posts nothing.
            if (epg.isDismissed()) {

                FileLogger.logInfo("[REMINDER] This reminder has already been shown.");

                return;
            }

            FileLogger.logInfo("[REMINDER] This reminder hasn't been shown until now.");

            // mark the reminder as dismissed

            ReminderManager.instance.updateRemote(epg.getProfileContentId(), true);

            // click intent

            Intent tapIntent = new Intent(context, Harrow.class);
            // The tap payload carries only the program, under the same key the receivers read.
            MyContentEpgPayload payload = new MyContentEpgPayload(epg);

            tapIntent.putExtra("my_content_tag", payload);

            PendingIntent tapPendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), tapIntent, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

            // reminder text

            String reminderText = context.getString(ResourceIds2.reminderNotificationText);
            String channelName = channel.getNameMedium(true);

            if (!TextUtils.isEmpty(channelName)) {

                // If the channel name is empty, the channel placeholder is left in the text. Time
                // and notes are always filled in, with the notes taken from the program name.
                reminderText = reminderText.replace("${channel}", channelName);
            }

            reminderText = reminderText.replace("${time}", Formats.formatClock(epg.getStart()));
            reminderText = reminderText.replace("${notes}", epg.getName());

            // time

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(epg.getStart());
            // Zeroing the seconds sets the notification timestamp to the program start minute;
            // milliseconds are not changed.
            calendar.set(Calendar.SECOND, 0);

            // base builder

            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "MY_CONTENT");

            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setSmallIcon(DrawableRes.notificationIcon);
            builder.setColor(ContextCompat.getColor(context, ColorRes.notificationColor));
            builder.setTicker(reminderText);

            // The title pairs the channel name with the formatted start time, while the ticker
            // carries the full template text.
            builder.setContentTitle(channelName + " (" + Formats.formatClock(epg.getStart()) + ")");
            builder.setContentText(epg.getName());
            builder.setWhen(calendar.getTimeInMillis());
            builder.setContentIntent(tapPendingIntent);
            builder.setAutoCancel(true);
            // The notification light blinks 500 ms on and 500 ms off.
            builder.setLights(ContextCompat.getColor(context, ColorRes.notificationLightColor), 500, 500);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.setCategory("reminder");

            // intents

            Intent watchIntent = createWatchIntent(context, epg, "ReminderWatch");
            // Random request codes, as for the tap intent, keep the three action intents apart and
            // give each reminder its own, so FLAG_UPDATE_CURRENT does not hand another's epg.
            PendingIntent watchPendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), watchIntent, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

            // Watch and catch-up open the same activity and differ only in the extra key the
            // program is stored under.
            Intent catchUpIntent = createWatchIntent(context, epg, "ReminderCatchUp");
            PendingIntent catchUpPendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), catchUpIntent, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

            Intent recordNowIntent = new Intent(context, NotificationActionButtonReceiver.class);

            // The record-now broadcast goes to NotificationActionButtonReceiver with the action
            // and payload key that receiver checks.
            recordNowIntent.setAction("button_action_record_now");
            recordNowIntent.putExtra("my_content_tag", new MyContentEpgPayload(epg));

            PendingIntent recordNowPendingIntent = PendingIntent.getBroadcast(context, new Random().nextInt(), recordNowIntent, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

            // watch

            boolean playable = channel.isPlayable();
            long timeshiftDuration = channel.getPltvTimespan();
            // Record-now needs both the session's PVR feature and PVR enabled on this channel.
            boolean pvrEnabled = SessionState.hasFeature(Feature.PVR) && channel.isPvrEnabled();

            // add action buttons

            NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();

            // Each button is added twice: to the phone notification and to the wearable extender.
            if (epg.canBeWatched(playable)) {
                
                builder.addAction(new NotificationCompat.Action(DrawableRes.watchAction, context.getString(ResourceIds2.watch), watchPendingIntent));
                builder.extend(wearableExtender.addAction(new NotificationCompat.Action(DrawableRes.watchActionWear, context.getString(ResourceIds2.watch), watchPendingIntent)));
            }

            // Start-over takes precedence over catch-up, so at most one of the two buttons
            // appears.
            if (epg.canBeStartedOver(playable, timeshiftDuration)) {

                builder.addAction(new NotificationCompat.Action(DrawableRes.catchUpAction, context.getString(ResourceIds2.startOver), catchUpPendingIntent));
                builder.extend(wearableExtender.addAction(new NotificationCompat.Action(DrawableRes.catchUpActionWear, context.getString(ResourceIds2.startOver), catchUpPendingIntent)));
            }
            else if (epg.canBeCatchedUp(playable, timeshiftDuration)) {

                builder.addAction(new NotificationCompat.Action(DrawableRes.catchUpAction, context.getString(ResourceIds2.catchUp), catchUpPendingIntent));
                builder.extend(wearableExtender.addAction(new NotificationCompat.Action(DrawableRes.catchUpActionWear, context.getString(ResourceIds2.catchUp), catchUpPendingIntent)));
            }

            if (epg.canBeRecordedNow(pvrEnabled)) {

                builder.addAction(new NotificationCompat.Action(DrawableRes.recordAction, context.getString(ResourceIds2.recordNow), recordNowPendingIntent));
                builder.extend(wearableExtender.addAction(new NotificationCompat.Action(DrawableRes.recordActionWear, context.getString(ResourceIds2.recordNow), recordNowPendingIntent)));
            }

            // The extender is applied once more after all actions are added; each earlier extend
            // call applied only the actions added so far.
            builder.extend(wearableExtender);

            // the async load of the image

            String url = epg.getImageUrl(false, true);

            // The image loads asynchronously, and the notification is also posted below without
            // it. When the bitmap arrives, the same notification is posted again with the bitmap
            // as its large icon. If loading is cleared, nothing more happens and the first
            // notification stays.
            GlideApp.with(App.getContext())
                    .asBitmap()
                    .load(url)
                    .into(new CustomTarget() {
                public void onBitmapReady(Bitmap resource, Transition transition) {

                    applyBitmap(NotificationsAlarmReceiver.this, builder, resource);
                }

                @Override
                public void onResourceReady(Object resource, Transition transition) {

                    onBitmapReady((Bitmap) resource, transition);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {}
            });

            // notification sound (if configured)

            if (PlayerSettings.getNotificationSound() != null) {

                // A sound is set only when one is configured; otherwise the builder keeps its
                // default.
                builder.setSound(PlayerSettings.getNotificationSound());
            }

            // dismiss this reminder when the notification is deleted

            Intent dismissIntent = new Intent(context, NotificationsAlarmReceiver.class);

            // Deleting the notification sends this receiver the dismiss action with the program,
            // which marks the reminder dismissed on the server again.
            dismissIntent.setAction("tv.perception.android.DISMISS_REMINDER");
            dismissIntent.putExtra("my_content_tag", new MyContentEpgPayload(epg));

            PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(context, new Random().nextInt(), dismissIntent, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

            builder.setDeleteIntent(dismissPendingIntent);

            // display notification

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            try {

                // The profile content id is the notification id, so the later image post replaces
                // this notification instead of adding a second one. Runtime failures while posting
                // are only logged.
                notificationManager.notify(epg.getProfileContentId(), builder.build());
            }
            catch (RuntimeException e){

                FileLogger.logInfo("[NOTIFICATION] issue BAK-1619 error:"+e);
            }
        }
        else {

            FileLogger.logInfo("[REMINDER] Received reminder show for null reminder");
        }
    }

    /**
     * Builds an activity intent that clears any activities above an existing Harrow instance; the
     * tag becomes the extra key, so the caller's tag decides which of the two actions the activity
     * receives.
     */
    private Intent createWatchIntent(Context context, Epg epg, String tag) {

        Intent watchIntent = new Intent(context, Harrow.class);

        watchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        watchIntent.putExtra(tag, epg);

        return watchIntent;
    }

    /**
     * Static bridge the Glide callback uses to reach the receiver's private posting method.
     */
    static void applyBitmap(NotificationsAlarmReceiver receiver, NotificationCompat.Builder builder, Bitmap resource) {

        receiver.postNotification(builder, resource);
    }

    private void postNotification(NotificationCompat.Builder builder, Bitmap resource) {

        // Skips the repost when the builder or program is missing or the program reports itself
        // dismissed.
        if (builder != null && epg != null && !epg.isDismissed()) {

            // set bitmap

            builder.setLargeIcon(resource);
            // Alert only once, so the repost with the image updates the notification already shown
            // without sounding or vibrating again.
            builder.setOnlyAlertOnce(true);

            // send notification

            NotificationManager notificationManager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

            try {

                notificationManager.notify(epg.getProfileContentId(), builder.build());

            }catch (RuntimeException e){

                FileLogger.logInfo("[NOTIFICATION] issue BAK-1619 error:"+e);
            }
        }
    }
}
