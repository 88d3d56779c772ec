package app.events;

/**
 * Posted on the EventBus when restricted content was unlocked; names the class that unlocked it.
 */
public class RestrictedEvent {
    private final String sourceClass;

    public RestrictedEvent(String sourceClass) {
        this.sourceClass = sourceClass;
    }

    public String getSourceClass() {
        return sourceClass;
    }
}
