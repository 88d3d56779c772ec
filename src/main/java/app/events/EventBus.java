package app.events;

import java.util.LinkedHashSet;
import java.util.Set;

/** The names of the app's parts that take part in the session's events, each registered at most once. */
public final class EventBus {

    private static final Set<String> registered = new LinkedHashSet<>();

    private EventBus() {
    }

    public static synchronized void register(String name) {
        registered.add(name);
    }

    public static synchronized void unregister(String name) {
        registered.remove(name);
    }
}
