package timeline;

import app.home.HomeFragment;

/**
 * Hands the home toolbar's actions to the home screen.
 */
public class TimelineListener {
    private final HomeFragment fragment;

    public TimelineListener(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
