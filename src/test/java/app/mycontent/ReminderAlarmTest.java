package app.mycontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.content.ScreenType;
import app.ids.ResourceIds2;
import app.result2.Result2;
import app.result2.ResultCallback;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.model.Epg;
import tv.perception.android.model.EpgPosition;
import tv.perception.android.net.ApiClient;
import tv.perception.android.receivers.NotificationActionButtonReceiver;
import tv.perception.android.receivers.NotificationsAlarmReceiver;

/**
 * A programme added to My Content sets an alarm; when Android fires it, the reminder is shown, and
 * its Record action schedules the programme.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void addedProgrammeRemindsWhenItsAlarmFires() throws Exception {
        TvBackend backend = StandInSession.start();
        try {
            StandInSession.logIn();
            assertEquals(0, ApiClient.getAllChannels(ScreenType.TV, 0).getErrorType());
            long now = System.currentTimeMillis();
            Epg later = null;
            for (Epg epg : ApiClient.getEpg(EpgPosition.get(2, now, now + DAY), 0).getEntries().get(2)) {
                if (later == null && epg.getStart() > now + 60 * 60 * 1000L) {
                    later = epg;
                }
            }

            ShadowAlarmManager.setCanScheduleExactAlarms(true);
            AtomicBoolean added = new AtomicBoolean();
            assertTrue(ReminderManager.instance.addToMyContent(later, new ResultCallback() {
                @Override
                public void onError(Result2.Error error) {
                }

                @Override
                public void onLoading(boolean loading) {
                }

                @Override
                public void onSuccess(Result2.Success result) {
                    added.set(true);
                }
            }));
            for (int i = 0; i < 100 && !added.get(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            Context context = RuntimeEnvironment.getApplication();
            Intent fired = null;
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
                Intent saved = shadowOf(alarm.operation).getSavedIntent();
                if (saved.hasExtra("my_content_tag")) {
                    fired = saved;
                }
            }
            new NotificationsAlarmReceiver().onReceive(context, fired);

            NotificationManager notifications = context.getSystemService(NotificationManager.class);
            Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
            assertEquals(later.getName(), reminder.extras.getCharSequence("android.text").toString());

            // The reminder's Record action schedules the programme (it starts in more than five minutes).
            for (Notification.Action action : reminder.actions) {
                if (context.getString(ResourceIds2.recordNow).contentEquals(action.title)) {
                    new NotificationActionButtonReceiver().onReceive(context, shadowOf(action.actionIntent).getSavedIntent());
                }
            }
            String name = later.getName();
            for (int i = 0; i < 100 && ApiClient.listSchedules().getSchedules().isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(name, ApiClient.listSchedules().getSchedules().get(0).getName());
        } finally {
            backend.stop();
        }
    }
}
