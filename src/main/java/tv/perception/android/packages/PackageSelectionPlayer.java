/*
 * Runs a compact package picker inside the player. Once inflated it binds its title, subtitle,
 * button and list, and setPackages fills the list with at most two rows on tablets or three
 * elsewhere, folding any overflow into a single more link. The channel id, error id and
 * FragmentActivity come through setters and are read only when an item is tapped, so they must be
 * set before the list is used. Tapping a package opens its details with the start-playback action.
 * Tapping the more link opens PackageSelection with the full list and the same ids. On each layout
 * the title is hidden while it sits under the status bar and action bar.
 */
package tv.perception.android.packages;

import app.packages.PackageUtils;
import app.items.ItemSpacing;
import app.items.MoreLinkItem;
import app.items.PackageItem;
import app.listeners.ViewActionListener;
import app.listitems.AdapterManager;
import app.state.TvChannelCache;
import app.ui.cards.ContentAdapter;
import app.ids.DimenRes;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;
import app.util.DeviceUtil;
import app.util.DisplayUtils;
import preview.PreviewTimer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.App;
import tv.perception.android.model.Package;
import tv.perception.android.player.PlayerManager;

public class PackageSelectionPlayer extends LinearLayout {

    private TextView titleView;
    private TextView subtitleView;
    private Button actionButton;
    private RecyclerView recyclerView;
    private ItemSpacing itemSpacing;

    /**
     * Holds the full list from the last setPackages call, including packages cut from the visible
     * rows, so the more link can hand all of them on.
     */
    private ArrayList packages;

    private int channelId;
    private int errorId;

    private FragmentActivity activity;

    /**
     * Action listener callback
     */
    private final ViewActionListener listener = (int actionId, Object data, View view) -> {
        App.logEvent(ResourceIds2.event_package_selection_opened);
        if (data instanceof MoreLinkItem.MoreItemData) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_channel_id", channelId);
            bundle.putInt("extra_error_id", errorId);
            // The bundle keys match the ones PackageSelection.onCreate reads, so the full screen
            // looks up the same channel and label.
            PackageSelection.start(activity, packages, "tv.perception.android.player.ACTION_START_PLAYBACK", bundle);
        } else if (data instanceof Package) {
            final Package packageItem = (Package) data;
            String channelName = TvChannelCache.getChannelById(channelId).getName(true);
            String errorText = PackageUtils.getLabelForType(getContext(), packageItem, errorId);
            PackageUtils.openPackageDetails(activity, view, packageItem, channelName, errorText, "tv.perception.android.player.ACTION_START_PLAYBACK");
        }
    };

    /**
     * Used to check if the view will be clipped by the actionbar
     */
    final int[] location = new int[2];

    public PackageSelectionPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void bindViews() {
        titleView = findViewById(ResourceIds.packageTitle);
        subtitleView = findViewById(ResourceIds.packageSubtitle);
        actionButton = findViewById(ResourceIds.packageActionButton);
        recyclerView = findViewById(ResourceIds.packageRecyclerView);
        itemSpacing = new ItemSpacing(getResources().getDimensionPixelSize(DimenRes.package_item_spacing));
    }

    /**
     * Starts the player's preview timer when a preview session exists; without one the click does
     * nothing.
     */
    private static void onButtonClick(View view) {
        PreviewTimer previewSession = PlayerManager.getInstance().getPreviewSession();
        if (previewSession != null) {
            previewSession.start();
        }
    }

    /**
     * Needs onFinishInflate to have run first, since recyclerView and itemSpacing are bound there.
     */
    public void setPackages(List<Package> newPackages) {
        packages = new ArrayList<>(newPackages);
        AdapterManager adapters = new AdapterManager();
        adapters.addDelegate(new PackageItem(listener, true));
        adapters.addDelegate(new MoreLinkItem(listener));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        // Removing before adding keeps repeated setPackages calls from stacking the spacing
        // decoration.
        recyclerView.removeItemDecoration(itemSpacing);
        recyclerView.addItemDecoration(itemSpacing);
        int maxItems = DeviceUtil.isTablet(getContext()) ? 2 : 3;
        // With too many packages one row is given up to the more link, which reports how many are
        // hidden. On a phone (limit 3), five packages show the first two plus a link counting 3,
        // while exactly three packages show all three with no link.
        if (newPackages.size() > maxItems) {
            List<Object> items = new ArrayList<>(newPackages.subList(0, maxItems - 1));
            MoreLinkItem.MoreItemData more = new MoreLinkItem.MoreItemData(newPackages.size() - (maxItems - 1));
            items.add(more);
            ContentAdapter adapter = new ContentAdapter(items, adapters);
            recyclerView.setAdapter(adapter);
        } else {
            ContentAdapter adapter = new ContentAdapter(new ArrayList<>(newPackages), adapters);
            recyclerView.setAdapter(adapter);
        }
        actionButton.setOnClickListener(PackageSelectionPlayer::onButtonClick);
    }



    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b); // This changes the title location
        if (titleView != null) {
            // If we draw under the actionbar, hide the title view
            TypedValue tv = new TypedValue();
            this.getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            int statusHeight = DisplayUtils.getStatusBarHeight(getContext());
            // The bar area is measured from the top of the window: for example a 168 px action bar
            // plus a 72 px status bar gives 240, so a title at y 200 is hidden and one at y 260 is
            // shown.
            int actionBarBottom = actionBarHeight + statusHeight;
            titleView.getLocationInWindow(location);
            // The GONE check skips hiding an already hidden title; a position at or below the bar
            // bottom restores it.
            if (location[1] < actionBarBottom && titleView.getVisibility() != View.GONE) {
                titleView.setVisibility(GONE);
            } else if (location[1] >= actionBarBottom) {
                titleView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * These view setters do nothing when the views are not bound yet, that is before inflation
     * finishes.
     */
    public void setButtonText(String text) {
        if (actionButton != null) {
            actionButton.setText(text);
        }
    }

    public void setButtonVisibility(int visibility) {
        if (actionButton != null) {
            actionButton.setVisibility(visibility);
        }
    }

    public void setChannelId(int id) {
        this.channelId = id;
    }

    public void setErrorId(int errorId) {
        this.errorId = errorId;
    }

    public void setFragmentActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setSubtitle(String text) {
        // Empty text is ignored, leaving the previous subtitle in place.
        if (subtitleView != null && !TextUtils.isEmpty(text)) {
            subtitleView.setText(text);
        }
    }

    public void setSubtitleVisibility(int visibility) {
        if (subtitleView != null) {
            subtitleView.setVisibility(visibility);
        }
    }

    public void setTitle(String text) {
        if (titleView != null && !TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
    }
}
