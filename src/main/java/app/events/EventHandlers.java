package app.events;

import app.relay.RelayDescriptor;

/** Handles a relayed change once: the descriptor is marked relayed, so later receivers skip it. */
public final class EventHandlers {

    private EventHandlers() {
    }

    public static void handle(RelayDescriptor descriptor) {
        descriptor.setRelayed(true);
    }
}
