/*
 * Keeps the profile's saved programs and videos in static lists and turns the saved programs into
 * reminder alarms. addToMyContent toggles an item: each add or remove goes to the server through a
 * MyContentViewModel backed by ProfileContentRepository. Only on success are the local lists
 * changed and a RelayDescriptor posted for MyContentFragment. setContents replaces everything at
 * once. addEpg, removeEpg and setContents end in rescheduleAlarms, which maps activeEpgs onto
 * alarms with request codes from 1000. The lists are changed only while holding lock; Java
 * monitors are reentrant, so the nested locked calls here do not block.
 */
package app.mycontent;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import app.content.Feature;
import app.content.HomeSection;
import app.ids.BaseActivity;
import app.ids.ResourceIds2;
import app.listeners.AdapterItem;
import app.relay.RelayDescriptor;
import app.result2.Result;
import app.result2.ResultCallback;
import app.state.PlayerSettings;
import app.state.ProfileState;
import app.state.SessionState;
import app.util.FileLogger;
import app.util.PendingIntentFlags;
import app.util.PermissionHelper;
import app.util.StringUtils;
import app.util.ToastHelper;

import kotlin.collections.CollectionsKt;
import org.greenrobot.eventbus.EventBus;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.perception.android.App;
import tv.perception.android.model.ApiContent;
import tv.perception.android.model.Epg;
import tv.perception.android.model.Profile;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.receivers.NotificationsAlarmReceiver;

public final class ReminderManager {
    public static final ReminderManager instance = new ReminderManager();
    /**
     * Every saved item, Epg or VodContent, in the order it was added; getContents hands out this
     * live list.
     */
    private static final ArrayList contents = new ArrayList();
    // Active EPGs sorted by ascending start time
    private static final ArrayList activeEpgs = new ArrayList();
    /**
     * One repository shared by every view model this class creates.
     */
    private static final ProfileContentRepository contentRequests = new ProfileContentRepository();
    /**
     * Null if the system service is not an AlarmManager; every use below checks for that.
     */
    private static final AlarmManager alarmManager;
    /**
     * Only stored and read here, through setPendingCount and getPendingCount.
     */
    private static int pendingCount;
    private static Object lock;
    /**
     * Set by setHost and used only to ask for the exact-alarm permission on an activity's UI
     * thread.
     */
    private static ReminderHost host;

    static {
        Object service = App.getContext().getSystemService("alarm");
        alarmManager = service instanceof AlarmManager ? (AlarmManager) service : null;
        lock = new Object();
    }

    private ReminderManager() {
    }

    /**
     * Every program goes into contents, but only programs that are not dismissed go into
     * activeEpgs. Re-sorting by start keeps the request codes from rescheduleAlarms in start
     * order: with programs starting at 9,000 and 5,000, both still ahead, the 5,000 one gets 1000
     * and the other 1001.
     */
    private final void addEpg(Epg epg) {
        synchronized (lock) {
            contents.add(epg);
            if (!epg.isDismissed()) {
                activeEpgs.add(epg);
            }
            int epgCount = activeEpgs.size();
            if (epgCount > 1) {
                CollectionsKt.sortWith(activeEpgs, new Comparator<Epg>() {
                    public int compare(Epg a, Epg b) {
                        return ComparisonsKt.compareValues(Long.valueOf(a.getStart()), Long.valueOf(b.getStart()));
                    }
                });
            }
            instance.rescheduleAlarms();
        }
    }

    /**
     * Videos have no alarms, so only contents changes and nothing is rescheduled.
     */
    private final void addVod(VodContent vodContent) {
        synchronized (lock) {
            contents.add(vodContent);
        }
    }

    /**
     * A bare explicit intent with no extras. rescheduleAlarms builds the same intent to look up
     * leftover alarms by request code alone.
     */
    private final Intent createAlarmIntent() {
        return new Intent(App.getContext(), NotificationsAlarmReceiver.class);
    }

    /**
     * FLAG_UPDATE_CURRENT means a reused request code gets the new program's payload, so when the
     * list shifts, existing alarms are updated in place.
     */
    private final PendingIntent createPendingIntent(Intent intent, int requestCode) {
        // Intent matching ignores extras, so each reminder's alarm has a request code of its own
        // (1000 up), or setting one would replace the one before.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
            App.getContext(), requestCode, intent, 
            PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
        );
        Intrinsics.checkNotNullExpressionValue(pendingIntent, "getBroadcast(...)");
        return pendingIntent;
    }

    /**
     * On success the caller's listener hears first; then the program is added locally, which
     * reschedules alarms, and the change is posted. Errors and loading states pass straight
     * through. The toast appears only when the program is not isShowInFuture.
     */
    private final void addEpgRemote(final Epg epg, final ResultCallback listener) {
        MyContentViewModel viewModel = new MyContentViewModel(
            new ResultCallback() {
                public void onError(Result.Error error) {
                    Intrinsics.checkNotNullParameter(error, "error");
                    listener.onError(error);
                }

                public void onLoading(boolean loading) {
                    listener.onLoading(loading);
                }

                public void onSuccess(Result.Success result) {
                    Intrinsics.checkNotNullParameter(result, "result");
                    listener.onSuccess(result);
                    instance.addEpg(epg);
                    instance.notifyContentChanged();
                    if (!epg.isShowInFuture()) {
                        ToastHelper toastHelper = ToastHelper.getInstance();
                        String msg = App.getContext().getString(ResourceIds2.addedToMyContent);
                        toastHelper.showToast(msg, Toast.LENGTH_SHORT);
                    }
                }
            }, contentRequests
        );
        viewModel.loadEpg(epg);
    }

    /**
     * Follows the same steps as addEpgRemote but without alarms, and the toast is shown on every
     * success.
     */
    private final void addVodRemote(final VodContent vodContent, final ResultCallback listener) {
        MyContentViewModel viewModel = new MyContentViewModel(
            new ResultCallback() {
                public void onError(Result.Error error) {
                    Intrinsics.checkNotNullParameter(error, "error");
                    listener.onError(error);
                }

                public void onLoading(boolean loading) {
                    listener.onLoading(loading);
                }

                public void onSuccess(Result.Success result) {
                    Intrinsics.checkNotNullParameter(result, "result");
                    listener.onSuccess(result);
                    instance.addVod(vodContent);
                    instance.notifyContentChanged();
                    ToastHelper toastHelper = ToastHelper.getInstance();
                    toastHelper.showText(ResourceIds2.addedToMyContent, Toast.LENGTH_SHORT);
                }
            }, contentRequests
        );
        viewModel.loadVodContent(vodContent);
    }

    /**
     * Removes by profile content id. activeEpgs is filtered first. contents is then scanned to the
     * end, so if several items share the id, the last one found is removed, through removeEpg or
     * removeVod according to its type.
     */
    private final void removeById(final int contentId) {
        synchronized (lock) {
            CollectionsKt.removeAll(activeEpgs, new Function1() {
                public Boolean invoke(Object item) {
                    return ((Epg) item).getProfileContentId() == contentId;
                }
            });
            AdapterItem found = null;
            Iterator iterator = contents.iterator();
            while (iterator.hasNext()) {
                AdapterItem item = (AdapterItem) iterator.next();
                boolean match = false;
                if (item instanceof Epg) {
                    if (((Epg) item).getProfileContentId() == contentId) {
                        match = true;
                    }
                } else if (item instanceof VodContent) {
                    if (((VodContent) item).getProfileContentId() == contentId) {
                        match = true;
                    }
                }
                if (match) {
                    found = item;
                }
            }
            if (found != null) {
                if (found instanceof Epg) {
                    instance.removeEpg((Epg) found);
                } else if (found instanceof VodContent) {
                    instance.removeVod((VodContent) found);
                }
            }
        }
    }

    /**
     * Active entries match on channel id, start and end rather than identity, so an equal program
     * from a later load is dropped too. Alarms are rescheduled before the entry leaves contents,
     * which does not affect them because rescheduleAlarms reads only activeEpgs.
     */
    private final void removeEpg(Epg epg) {
        synchronized (lock) {
            CollectionsKt.removeAll(activeEpgs, new Function1() {
                public Boolean invoke(Object other) {
                    Epg item = (Epg) other;
                    return (item.getChannelId() == epg.getChannelId()
                        && item.getStart() == epg.getStart()
                        && item.getEnd() == epg.getEnd());
                }
            });
            instance.rescheduleAlarms();
            contents.remove(epg);
        }
    }

    private final void removeVod(VodContent vodContent) {
        synchronized (lock) {
            contents.remove(vodContent);
        }
    }

    /**
     * Here the local removal happens before the listener's onSuccess, so the listener already sees
     * the item gone. The request goes out with the id through the view model's
     * loadContentCategory.
     */
    private final void removeRemote(final int contentId, final ResultCallback listener) {
        MyContentViewModel viewModel = new MyContentViewModel(
            new ResultCallback() {
                public void onError(Result.Error error) {
                    Intrinsics.checkNotNullParameter(error, "error");
                    listener.onError(error);
                }

                public void onLoading(boolean loading) {
                    listener.onLoading(loading);
                }

                public void onSuccess(Result.Success result) {
                    Intrinsics.checkNotNullParameter(result, "result");
                    instance.removeById(contentId);
                    listener.onSuccess(result);
                    instance.notifyContentChanged();
                    ToastHelper toastHelper = ToastHelper.getInstance();
                    toastHelper.showText(ResourceIds2.removedFromMyContent, Toast.LENGTH_SHORT);
                }
            }, contentRequests
        );
        viewModel.loadContentCategory(contentId);
    }

    /**
     * The payload looks up the program's channel in TvChannelCache, so that channel must be cached
     * or this throws. The timestamp is wall-clock milliseconds, since rescheduleAlarms compares it
     * with System.currentTimeMillis.
     */
    private final void scheduleAlarm(long timestamp, Epg epg, int requestCode) {
        Intent alarmIntent = createAlarmIntent();
        alarmIntent.putExtra("my_content_tag", new MyContentEpgPayload(epg));
        PendingIntent pendingIntent = createPendingIntent(alarmIntent, requestCode);
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 23) {
            // From API 31, exact alarms need the user's grant. Without it nothing is scheduled,
            // and the permission request goes out only if it was never asked before, on the host's
            // main thread (the home's shelf load gets here on a background thread). With no host,
            // nothing is asked.
            if (sdkInt >= 31 && alarmManager != null) {
                if (!alarmManager.canScheduleExactAlarms()) {
                    FileLogger.logInfo("[ALARM] setAlarm: permission denied, won't set");
                    if (!PlayerSettings.hasAskedScheduleExactAlarm()) {
                        ReminderHost hostRef = host;
                        final BaseActivity activity = hostRef != null ? hostRef.getHost() : null;
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    PermissionHelper.requestPermission(activity, null, 5, false);
                                }
                            });
                        }
                    }
                    return;
                }
            }
            FileLogger.logInfo("[ALARM] setAlarm at " + timestamp);
            if (alarmManager != null) {
                alarmManager.setExactAndAllowWhileIdle(0, timestamp, pendingIntent);
            }
        } else {
            FileLogger.logInfo("[ALARM] setAlarm at " + timestamp);
            if (alarmManager != null) {
                alarmManager.setExact(0, timestamp, pendingIntent);
            }
        }
    }

    /**
     * A program or video not yet saved is added, and a saved one is removed by its profile content
     * id. Returns true only when an add was started. A removal, a missing MY_CONTENT feature or
     * any other object type returns false, and in the last two cases nothing is sent.
     */
    public final boolean addToMyContent(Object obj, final ResultCallback listener) {
        Intrinsics.checkNotNullParameter(obj, "obj");
        Intrinsics.checkNotNullParameter(listener, "listener");
        Feature feature = Feature.MY_CONTENT;
        if (SessionState.hasFeature(feature)) {
            if (obj instanceof Epg) {
                Epg epg = (Epg) obj;
                if (!epg.isMyContent()) {
                    instance.addEpgRemote(epg, listener);
                    return true;
                }
                int profileContentId = epg.getProfileContentId();
                instance.removeRemote(profileContentId, listener);
            } else if (obj instanceof VodContent) {
                VodContent vodContent = (VodContent) obj;
                if (!vodContent.isMyContent()) {
                    instance.addVodRemote(vodContent, listener);
                    return true;
                }
                int profileContentId = vodContent.getProfileContentId();
                instance.removeRemote(profileContentId, listener);
            }
        }
        return false;
    }

    /**
     * Errors and loading states are ignored. On success with enabled true, the entry is also
     * removed locally; the change is posted in both cases.
     */
    public final void updateRemote(final int contentId, final boolean enabled) {
        MyContentViewModel viewModel = new MyContentViewModel(
            new ResultCallback() {
                public void onError(Result.Error error) {
                    Intrinsics.checkNotNullParameter(error, "error");
                }

                public void onLoading(boolean loading) {
                }

                public void onSuccess(Result.Success result) {
                    Intrinsics.checkNotNullParameter(result, "result");
                    if (enabled) {
                        instance.removeById(contentId);
                    }
                    instance.notifyContentChanged();
                }
            }, contentRequests
        );
        viewModel.updateContentStatus(contentId, enabled);
    }

    /**
     * A live list, neither a copy nor locked; MyContentFragment copies its entries into its own
     * list.
     */
    public final ArrayList getContents() {
        return contents;
    }

    public final int getPendingCount() {
        return pendingCount;
    }

    /**
     * A fresh list of the videos only, built under lock, so callers may keep it.
     */
    public final ArrayList getVodContents() {
        synchronized (lock) {
            ArrayList vodList = new ArrayList();
            Iterator iterator = contents.iterator();
            while (iterator.hasNext()) {
                AdapterItem item = (AdapterItem) iterator.next();
                if (item instanceof VodContent) {
                    vodList.add(item);
                }
            }
            return vodList;
        }
    }

    /**
     * Builds the whole filtered list just to count it.
     */
    public final int getVodCount() {
        return getVodContents().size();
    }

    /**
     * An empty list clears both lists, so rescheduleAlarms finds nothing to set and cancels every
     * alarm from request code 1000 up.
     */
    public final void reload() {
        synchronized (lock) {
            instance.setContents(CollectionsKt.emptyList());
        }
    }

    /**
     * Posted as a normal event, not a sticky one. MyContentFragment's onNotifyEvent receives it
     * and reloads unless it is marked relayed.
     */
    public final void notifyContentChanged() {
        String homeSection = HomeSection.CONTENT_CATEGORY.toString();
        RelayDescriptor descriptor = new RelayDescriptor(homeSection, ReminderManager.class.getName());
        EventBus.getDefault().post(descriptor);
    }

    /**
     * All three callbacks do nothing, so nothing here reacts to the outcome of refresh.
     */
    public final void refreshRemote() {
        MyContentViewModel viewModel = new MyContentViewModel(
            new ResultCallback() {
                public void onError(Result.Error error) {
                    Intrinsics.checkNotNullParameter(error, "error");
                }

                public void onLoading(boolean loading) {
                }

                public void onSuccess(Result.Success result) {
                    Intrinsics.checkNotNullParameter(result, "result");
                }
            }, contentRequests
        );
        viewModel.refresh();
    }

    /**
     * Not locked here; the callers in this class hold lock when they call it. Each program whose
     * reminder moment is still ahead gets an alarm at start minus the offset: start 3,600,000 and
     * offset 600,000 give 3,000,000, set only while now is below that. The alarms left over from
     * an earlier, longer list (all of them for an empty list) are cancelled.
     */
    public final void rescheduleAlarms() {
        // Only programs that get an alarm use up a code. With three active programs where the
        // first has passed its reminder moment, the other two take 1000 and 1001.
        int requestCode = 1000;
        Iterator iterator = activeEpgs.iterator();
        while (iterator.hasNext()) {
            Epg epg = (Epg) iterator.next();
            long now = System.currentTimeMillis();
            long reminderTime = ProfileState.getReminderTime();
            if (now < epg.getStart() - reminderTime) {
                instance.scheduleAlarm(epg.getStart() - ProfileState.getReminderTime(), epg, requestCode++);
            }
        }
        PendingIntent stale;
        // FLAG_NO_CREATE returns null when no alarm holds the code, and that ends the loop. After
        // 1000 and 1001 above, an earlier list that used 1000 to 1003 has 1002 and 1003 cancelled,
        // and the probe of 1004 stops the loop.
        while ((stale = PendingIntent.getBroadcast(App.getContext(), requestCode++, createAlarmIntent(),
                PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_NO_CREATE))) != null) {
            if (alarmManager != null) {
                alarmManager.cancel(stale);
            }
            // Cancelling the PendingIntent itself, not only the alarm, is what makes a later probe
            // for this code return null.
            stale.cancel();
        }
    }

    public final void setHost(ReminderHost host) {
        ReminderManager.host = host;
    }

    /**
     * Server items go through ApiContent.getContentObjects, and null counts as empty. activeEpgs
     * is rebuilt from the programs that are not dismissed, sorted by start, and the alarms follow.
     */
    public final void setContents(List epgs) {
        synchronized (lock) {
            contents.clear();
            if (epgs != null) {
                contents.addAll(ApiContent.getContentObjects(epgs));
            }
            activeEpgs.clear();
            Iterator iterator = contents.iterator();
            while (iterator.hasNext()) {
                AdapterItem item = (AdapterItem) iterator.next();
                if (item instanceof Epg) {
                    if (!((Epg) item).isDismissed()) {
                        activeEpgs.add(item);
                    }
                }
            }
            if (activeEpgs.size() > 1) {
                CollectionsKt.sortWith(activeEpgs, new Comparator<Epg>() {
                    public int compare(Epg a, Epg b) {
                        return ComparisonsKt.compareValues(Long.valueOf(a.getStart()), Long.valueOf(b.getStart()));
                    }
                });
            }
            instance.rescheduleAlarms();
        }
    }

    public final void setPendingCount(int pendingCount) {
        ReminderManager.pendingCount = pendingCount;
    }

    /**
     * With showTime, the message adds the profile's default reminder offset. For example, 600,000
     * ms is 10 minutes, which picks the plural form for 10 and replaces ${minute} with "10". No
     * profile or a zero offset gives the no-offset text instead.
     */
    public final void showReminderToast(boolean showTime) {
        Context ctx = App.getContext();
        String baseMsg = ctx.getString(ResourceIds2.addedToMyContent);
        Intrinsics.checkNotNullExpressionValue(baseMsg, "getString(...)");
        String finalMsg;
        if (showTime) {
            Profile currentProfile = ProfileState.getCurrentProfile();
            long reminderTime = 0L;
            if (currentProfile != null) {
                reminderTime = currentProfile.getDefaultReminderTime();
            }
            if (reminderTime == 0L) {
                Context ctx2 = App.getContext();
                String timeMsg = ctx2.getString(ResourceIds2.noReminderOffset);
                finalMsg = baseMsg + " " + timeMsg;
            } else {
                String pluralKey = "NotificationMinutesBeforeShow";
                String pluralized = StringUtils.pluralize(pluralKey, (int) TimeUnit.MILLISECONDS.toMinutes(reminderTime), false);
                Intrinsics.checkNotNullExpressionValue(pluralized, "plural(...)");
                long minutes = TimeUnit.MILLISECONDS.toMinutes(reminderTime);
                String minutesStr = String.valueOf(minutes);
                String placeholder = "${minute}";
                String replaced = kotlin.text.StringsKt.replace(pluralized, placeholder, minutesStr, false);
                finalMsg = baseMsg + " " + replaced;
            }
        } else {
            finalMsg = baseMsg;
        }
        ToastHelper toastHelper = ToastHelper.getInstance();
        toastHelper.showToast(finalMsg, Toast.LENGTH_SHORT);
    }

    /**
     * Supplies the activity for the exact-alarm permission request; a null activity means no
     * request is made.
     */
    public static interface ReminderHost {
        BaseActivity getHost();
    }
}
