package app.events;

/**
 * Posted on the EventBus when the unlocked state of restricted content changes; screens redraw
 * their restricted items.
 */
public class RestrictedEvent {
    private final String sourceClass;

    public RestrictedEvent(String sourceClass) {
        this.sourceClass = sourceClass;
    }

    /** Name of the class that posted the event. */
    public String getSourceClass() {
        return sourceClass;
    }
}
