package events;

/**
 * Posted on the EventBus when the user rates the content shown in the detail screen; carries the
 * number of stars given.
 */
public class RatingChangedEvent {
    private final int stars;

    public RatingChangedEvent(int stars) {
        this.stars = stars;
    }

    public int getRating() {
        return stars;
    }
}
