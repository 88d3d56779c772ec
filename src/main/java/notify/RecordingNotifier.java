package notify;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.content.HomeSection;
import app.relay.RelayDescriptor;

import org.greenrobot.eventbus.EventBus;

import tv.perception.android.App;
import tv.perception.android.model.PvrRecording;

/**
 * Tells the rest of the app that recordings changed, the way PvrScheduleEditFragment does after a
 * schedule change: an "update_pvr" local broadcast and a sticky RelayDescriptor for the recent
 * recordings, which the PVR portal and the home screen reload on.
 */
public final class RecordingNotifier {

    private RecordingNotifier() {
    }

    public static void notifyUpdated() {
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent("update_pvr"));
        EventBus.getDefault().postSticky(new RelayDescriptor(HomeSection.RECENT_RECORDINGS.toString(), RecordingNotifier.class.getSimpleName()));
    }

    /** Same notice, with the changed recording in the broadcast. */
    public static void notifyRecordingChanged(Context context, PvrRecording recording) {
        Intent intent = new Intent("update_pvr");
        intent.putExtra("PvrRecording", recording);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        EventBus.getDefault().postSticky(new RelayDescriptor(HomeSection.RECENT_RECORDINGS.toString(), RecordingNotifier.class.getSimpleName()));
    }
}
