package analytics;

/**
 * The analytics session: the screen the user is on, cleared when a new session starts (login).
 */
public final class SessionAnalytics {

    private static String currentScreen;

    private SessionAnalytics() {
    }

    public static void reset() {
        currentScreen = null;
    }

    public static void setCurrentScreen(String screen) {
        currentScreen = screen;
    }

    public static String getCurrentScreen() {
        return currentScreen;
    }
}
