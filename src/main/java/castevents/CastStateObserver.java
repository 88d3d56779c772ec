package castevents;

import com.google.android.gms.cast.framework.CastStateListener;

import org.greenrobot.eventbus.EventBus;

import chromecast.CastStateChangedEvent;

/**
 * Hands each change of the cast state to the screens as a CastStateChangedEvent.
 */
public class CastStateObserver implements CastStateListener {
    @Override
    public void onCastStateChanged(int newState) {
        EventBus.getDefault().post(new CastStateChangedEvent(newState));
    }
}
