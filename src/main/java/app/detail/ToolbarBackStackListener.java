package app.detail;

import androidx.fragment.app.FragmentManager;

/**
 * Keeps the detail screen's toolbar background and menu in step with its child back stack.
 */
public class ToolbarBackStackListener implements FragmentManager.OnBackStackChangedListener {
    private final DetailFragment fragment;

    public ToolbarBackStackListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackStackChanged() {
        DetailFragment.updateToolbarBackground(fragment);
    }
}
