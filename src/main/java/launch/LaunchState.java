package launch;

/**
 * State shared between a player launch and the screens it opens.
 */
public final class LaunchState {
    /** Set while casting, so the local player does not start briefly before the cast takes over. */
    public static boolean skipLocalStart;

    private LaunchState() {
    }
}
