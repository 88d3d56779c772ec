package app.events;

/**
 * EventBus event that a VOD title's favourite state changed; the VOD detail screens subscribe to
 * it.
 */
public class FavoriteEvent {
}
