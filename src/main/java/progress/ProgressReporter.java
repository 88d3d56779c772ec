package progress;

import org.greenrobot.eventbus.EventBus;

import app.content.HomeSection;
import app.relay.RelayDescriptor;

/**
 * Tells the screens that list watched titles that a title's play progress changed, as a sticky
 * relay of the last watched section naming the class that changed it.
 */
public final class ProgressReporter {
    private ProgressReporter() {
    }

    public static void report(String sourceClass) {
        EventBus.getDefault().postSticky(new RelayDescriptor(HomeSection.LAST_WATCHED.toString(), sourceClass));
    }
}
