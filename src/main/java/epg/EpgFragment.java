/*
 * Shows every item of one content category as a list page whose base class reads the items, title,
 * column type and adapter through the overridden getters below. The companion's open builds the
 * fragment, fills its fields from the caller's values and swaps it into the shared fragment
 * container. A tap on a card opens that item's detail in the same container.
 */
package epg;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseListFragment;
import app.content.HomeSection;
import app.content.ShelfType;
import app.ids.ResourceIds;
import app.listeners.AdapterItem;
import app.ui.cards.ContentAdapter;
import app.ui.cards.ContentPresenters;
import app.util.ColumnLayoutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole list ("see all") of one content category's items, as the home screen and the VOD
 * portal open it with the items they already hold. A tap opens the item's detail.
 */
public class EpgFragment extends BaseListFragment<AdapterItem> {

    /**
     * Single holder of open, so callers reach it as EpgFragment.instance.open(...).
     */
    public static final Companion instance = new Companion();

    private List<AdapterItem> items = new ArrayList<>();
    private int categoryId;
    private HomeSection type;
    private int totalContents;
    private String name;
    /**
     * open always overwrites this default with the caller's column type.
     */
    private ColumnLayoutHelper.ColumnType columnType = ColumnLayoutHelper.ColumnType.NARROW;
    private ShelfType contentsType;

    public static final class Companion {
        private Companion() {
        }

        /** Shows the category's items in place of the container's fragment, on the back stack. */
        public void open(FragmentManager fragmentManager, List items, int categoryId, HomeSection type, int totalContents,
                         String name, ColumnLayoutHelper.ColumnType columnType, ShelfType contentsType) {
            EpgFragment fragment = new EpgFragment();
            // A copy, so later changes to the caller's list do not reach this page; getItems and
            // the adapter share this copy.
            fragment.items = new ArrayList<>(items);
            fragment.categoryId = categoryId;
            fragment.type = type;
            fragment.totalContents = totalContents;
            fragment.name = name;
            fragment.columnType = columnType;
            fragment.contentsType = contentsType;
            // addToBackStack lets Back return to the page replaced here, and the class name tag
            // lets findFragmentByTag locate the page.
            fragmentManager.beginTransaction()
                    .addToBackStack(null)
                    .replace(ResourceIds.fragmentContainer, fragment, EpgFragment.class.getName())
                    .commit();
        }
    }

    @Override
    public List<AdapterItem> getItems() {
        return items;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public ColumnLayoutHelper.ColumnType getColumnType() {
        return columnType;
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // The adapter wraps the same list that getItems returns; the click's position is ignored
        // and the detail opens in the fragment container.
        return new ContentAdapter(items, ContentPresenters.createAdapterManager(ContentPresenters.ScreenType.HOME,
                (position, item, view) -> ContentPresenters.openDetail(requireActivity(), getParentFragmentManager(),
                        ResourceIds.fragmentContainer, item, view)));
    }

    /**
     * Results handed back to this page change nothing.
     */
    @Override
    public void onResult(int requestCode, Bundle data) {
    }
}
