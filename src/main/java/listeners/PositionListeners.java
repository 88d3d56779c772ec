package listeners;

import org.greenrobot.eventbus.EventBus;

import app.content.HomeSection;
import app.relay.RelayDescriptor;
import app.state.PlaybackPositions;

/** Tells the screens that show play positions (the home's last-watched shelf) that they changed. */
public final class PositionListeners {

    private PositionListeners() {
    }

    public static void notifyChanged() {
        EventBus.getDefault().post(new RelayDescriptor(HomeSection.LAST_WATCHED.name(), PlaybackPositions.class.getName()));
    }
}
