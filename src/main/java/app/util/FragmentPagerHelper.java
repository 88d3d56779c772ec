package app.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Finds the page fragment a ViewPager2 shows. FragmentStateAdapter adds each page to the given
 * fragment manager under the tag "f" + its item id, which is the position unless the adapter
 * overrides getItemId.
 */
public final class FragmentPagerHelper {

    private FragmentPagerHelper() {
    }

    public static Fragment findFragment(ViewPager2 pager, FragmentManager fragmentManager) {
        return fragmentManager.findFragmentByTag("f" + pager.getCurrentItem());
    }
}
