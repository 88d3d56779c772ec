package app.mycontent;

import tv.perception.android.player.PlayerActivityTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.StandInSession.runUntil;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.ids.ResourceIds;
import app.ids.ResourceIds2;
import app.state.TvChannelCache;
import app.state.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.R;
import tv.perception.android.epg.EpgItemView;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.Epg;
import tv.perception.android.net.ApiClient;
import tv.perception.android.receivers.NotificationActionButtonReceiver;
import tv.perception.clients.mobile.android.Harrow;

/**
 * Three later programmes saved from a channel's guide, the last taken back by its button: when
 * Android fires the alarms, the two kept reminders are shown and the one taken back is not, and a
 * reminder's Record action schedules its programme.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmTest {

    @Test
    public void programmesKeptInTheGuideRemindAndOneTakenBackDoesNotOnBothPhones() throws Exception {
        for (String phone : List.of("w360dp-h640dp", "w411dp-h860dp")) {
            RuntimeEnvironment.setQualifiers(phone);
            programmesKeptInTheGuideRemindAndOneTakenBackDoesNot();
        }
    }

    private void programmesKeptInTheGuideRemindAndOneTakenBackDoesNot() throws Exception {
        TvBackend backend = StandInSession.start();
        TimeZone zone = StandInSession.noonHere();
        try {
            StandInSession.logIn();
            assertEquals(0, ApiClient.getProfile(101).getErrorType());
            ShadowAlarmManager.setCanScheduleExactAlarms(true);
            Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            runUntil(() -> TvChannelCache.getChannelById(2) != null);
            // The channels tab lists the channels; a tap on News 24 opens its programmes.
            StandInSession.openTab(harrow, "Channels");
            EpgViewerFragment viewer = PlayerActivityTest.openChannelProgrammes(harrow, 2);

            // The next three programmes whose reminder moment (five minutes before) is still ahead
            // are saved by their reminder buttons.
            long now = System.currentTimeMillis();
            List<String> saved = new ArrayList<>();
            EpgItemView last = null;
            for (int position = viewer.getListView().getSelectedItemPosition() + 1; saved.size() < 3; position++) {
                int at = position;
                viewer.getListView().setSelection(at);
                runUntil(() -> viewer.getItemView(at) != null);
                if (viewer.getItemView(at).getEpg().getStart() < now + 10 * 60 * 1000L) {
                    continue;
                }
                viewer.getItemView(at).findViewById(R.id.expandButton).performClick();
                runUntil(() -> viewer.getItemView(at).getFullView().isShown());
                EpgItemView later = viewer.getItemView(at);
                Epg programme = later.getEpg();
                later.findViewById(R.id.myContentButton).performClick();
                runUntil(programme::isMyContent);
                saved.add(programme.getName());
                last = later;
            }
            // The last one is taken back by pressing its button again, which then reads "Add to my content".
            Context context = RuntimeEnvironment.getApplication();
            TextView button = last.findViewById(R.id.myContentButton);
            button.performClick();
            runUntil(() -> context.getString(ResourceIds2.addToMyContent).contentEquals(button.getText()));
            String takenBack = saved.remove(2);

            // Android fires each alarm left: the two kept programmes' reminders show, the one taken back's does not.
            ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
            List<ShadowAlarmManager.ScheduledAlarm> reminders = new ArrayList<>();
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                if (shadowOf(alarm.operation).getSavedIntent().hasExtra("my_content_tag")) {
                    reminders.add(alarm);
                }
            }
            for (ShadowAlarmManager.ScheduledAlarm alarm : reminders) {
                alarms.fireAlarm(alarm);
            }
            shadowOf(Looper.getMainLooper()).idle();
            NotificationManager notifications = context.getSystemService(NotificationManager.class);
            List<String> shown = new ArrayList<>();
            Notification first = null;
            for (Notification reminder : shadowOf(notifications).getAllNotifications()) {
                shown.add(reminder.extras.getCharSequence("android.text").toString());
                if (saved.get(0).equals(shown.get(shown.size() - 1))) {
                    first = reminder;
                }
            }
            assertTrue(shown.toString(), shown.containsAll(saved) && shown.size() == 2 && !shown.contains(takenBack));

            // The reminder's Record action schedules the programme (it starts in more than five minutes).
            for (Notification.Action action : first.actions) {
                if (context.getString(ResourceIds2.recordNow).contentEquals(action.title)) {
                    new NotificationActionButtonReceiver().onReceive(context, shadowOf(action.actionIntent).getSavedIntent());
                }
            }
            runUntil(() -> !ApiClient.listSchedules().getSchedules().isEmpty());
            assertEquals(saved.get(0), ApiClient.listSchedules().getSchedules().get(0).getName());
        } finally {
            TimeZone.setDefault(zone);
            // The session is the app's static state: the other phone's run starts without it, and
            // without the reminders shown here.
            ApiClient.logout(Session.getSessionId());
            RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).cancelAll();
            backend.stop();
        }
    }
}
