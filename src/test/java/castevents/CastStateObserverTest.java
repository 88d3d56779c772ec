/*
 * Checks that a CastStateObserver, added as a cast state listener, turns the framework's state
 * changes into CastStateChangedEvent posts on the default EventBus. A Screen subscriber records
 * each event while a session to one device is started and then ended. The test expects CONNECTING,
 * CONNECTED and NOT_CONNECTED, in that order.
 */
package castevents;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import chromecast.CastStateChangedEvent;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CastStateObserverTest {

    /**
     * Subscriber that stands in for a screen; it keeps events in arrival order, so the test can
     * compare the exact sequence.
     */
    public static class Screen {
        final List<CastStateChangedEvent> events = new ArrayList<>();

        @Subscribe
        public void onCastStateChangedEvent(CastStateChangedEvent event) {
            events.add(event);
        }
    }

    @Test
    public void connectingAndLeavingADeviceReachTheScreensAsCastStateEvents() {
        // Runnable::run runs the setup work on the calling thread before the result is read.
        CastContext castContext = CastContext.getSharedInstance(RuntimeEnvironment.getApplication(), Runnable::run).getResult();
        CastStateObserver observer = new CastStateObserver();
        castContext.addCastStateListener(observer);
        Screen screen = new Screen();
        EventBus.getDefault().register(screen);
        // The finally block removes both listeners even if a call throws, so the shared EventBus
        // and cast context keep no leftover subscriber.
        try {
            castContext.getSessionManager().startSession(new CastDevice("Living room", CastDevice.CAPABILITY_VIDEO_OUT));
            castContext.getSessionManager().endCurrentSession(true);
        } finally {
            EventBus.getDefault().unregister(screen);
            castContext.removeCastStateListener(observer);
        }
        // The comparison uses CastStateChangedEvent.equals; a missing, extra or reordered event
        // fails.
        assertEquals(Arrays.asList(new CastStateChangedEvent(CastState.CONNECTING),
                new CastStateChangedEvent(CastState.CONNECTED),
                new CastStateChangedEvent(CastState.NOT_CONNECTED)), screen.events);
    }
}
