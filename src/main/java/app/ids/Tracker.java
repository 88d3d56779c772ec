package app.ids;

import java.util.HashMap;

/**
 * Keeps screen state by key across fragment instances for the life of the process (App.getTracker()).
 */
public class Tracker extends HashMap<String, Object> {
}
