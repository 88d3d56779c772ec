package events;

import org.greenrobot.eventbus.EventBus;

import app.content.HomeSection;
import app.relay.RelayDescriptor;

/**
 * Tells the screens that list recordings that a recording changed, as a sticky relay of the
 * recent recordings section naming the class that changed it.
 */
public final class ContentChangeNotifier {
    private ContentChangeNotifier() {
    }

    public static void notifyChanged(String sourceClass) {
        EventBus.getDefault().postSticky(new RelayDescriptor(HomeSection.RECENT_RECORDINGS.toString(), sourceClass));
    }
}
