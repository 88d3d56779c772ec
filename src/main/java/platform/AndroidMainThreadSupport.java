/*
 * Connects EventBus main-thread delivery to Android: posters run on the main Looper with 10 passed
 * to HandlerPoster, and the main thread is whichever thread's Looper is the main Looper.
 */
package platform;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.HandlerPoster;
import org.greenrobot.eventbus.MainThreadSupport;
import org.greenrobot.eventbus.Poster;

import android.os.Looper;

public class AndroidMainThreadSupport implements MainThreadSupport {
    @Override
    public Poster createPoster(EventBus eventBus) {
        return new HandlerPoster(eventBus, Looper.getMainLooper(), 10);
    }

    @Override
    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
