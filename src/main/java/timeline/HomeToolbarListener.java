package timeline;

import app.home.HomeFragment;

/**
 * Hands the home toolbar's actions to the home screen.
 */
public class HomeToolbarListener {
    private final HomeFragment fragment;

    public HomeToolbarListener(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
