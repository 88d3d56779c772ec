/*
 * Turns its NavigationItemView children into a horizontal tab bar. Before the first draw, or
 * whenever populateItems is called, it collects the children, styles them for the screen size,
 * marks one active and chains them with ConstraintSet. Item clicks toggle the old and new item,
 * update currentItem and are forwarded to an OnNavigationChangeListener. currentItem is shared by
 * setSelectedItem, onClick, initItemStates and the saved instance state. After a restore,
 * population uses the saved index instead of the items' own selected flags.
 */
package tv.perception.android.views.bottomNavigation;

import app.ids.StyleableAttrs;
import app.navigation.NavigationItemView;
import app.util.DeviceUtil;
import app.util.FileLogger;
import app.util.ViewUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationView extends ConstraintLayout implements View.OnClickListener {

    private static final String TAG = "BottomNavigationView";

    /**
     * Index of the active item. It can be set before items exist, and initItemStates clamps it
     * into range.
     */
    private int currentItem = 0;
    private List items;
    @Nullable
    private OnNavigationChangeListener navigationListener;
    /**
     * Set only by onRestoreInstanceState and never cleared here. After a restore, every later
     * population ignores isItemSelected and activates currentItem.
     */
    private boolean loadPreviousState;
    /**
     * Stays SPREAD when the chainStyle attribute is absent or outside 0..3.
     */
    private ChainStyle chainStyle = ChainStyle.SPREAD;

    public BottomNavigationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        items = new ArrayList();
        int styleId = 0;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.BottomNavigationView, 0, 0);

            try {
                // getInteger falls back to 0, the SPREAD ordinal. The finally block recycles the
                // TypedArray even if reading fails.
                styleId = typedArray.getInteger(StyleableAttrs.BottomNavigationView_chainStyle, 0);
            } finally {
                typedArray.recycle();
            }
        }

        // An attribute value such as 7 falls outside the four constants, so chainStyle keeps its
        // default.
        if (styleId >= 0 && styleId < ChainStyle.values().length) {
            chainStyle = ChainStyle.values()[styleId];
        }

        // Defers population until just before the first frame, when children inflated from XML are
        // already attached.
        getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // Remove after the first run so it doesn't fire forever
                        if (getViewTreeObserver().isAlive()) {
                            getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        populateItems();
                        return true;
                    }
                }
        );
    }

    /**
     * Rebuilds from a clone of the current constraints. Each item is pinned top (3) and bottom (4)
     * to the parent (0), and all items form one horizontal chain in list order. The chain is
     * anchored to this layout's own id.
     */
    private void applyConstraints() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        int[] itemIds = new int[items.size()];
        int packedChainStyle = chainStyleToInt(this.chainStyle);

        for (int i = 0; i < items.size(); i++) {
            int id = ((NavigationItemView)items.get(i)).getId();
            itemIds[i] = id;
            constraintSet.connect(id, 3, 0, 3, 0);
            constraintSet.connect(id, 4, 0, 4, 0);
            // Packed chains (style 2, which includes AUTO on a large screen) size items to their
            // content (-2). Otherwise items keep the width their layout params give.
            if (packedChainStyle == 2) {
                constraintSet.constrainWidth(id, -2);
            }
        }

        if (ViewUtils.isRtlSupported()) {
            // On a large screen with a packed chain, the left anchor uses END (7) and the right
            // anchor START (6), the reverse of the usual START/END pair.
            boolean isReverseLayout = isLargeScreen() && chainStyleToInt(chainStyle) == 2;
            constraintSet.createHorizontalChainRtl(getId(), isReverseLayout ? 7 : 6, getId(), isReverseLayout ? 6 : 7, itemIds, null,
                chainStyleToInt(this.chainStyle));
        } else {
            constraintSet.createHorizontalChain(getId(), 1, getId(), 2, itemIds, null, chainStyleToInt(this.chainStyle));
        }
        constraintSet.applyTo(this);
    }


    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        // Disabling removes the listener and clickability, so neither taps nor performClick from
        // setSelectedItem reach onClick.
        setClickListenerForItems(enable ? this : null);
    }

    private void setClickListenerForItems(@Nullable OnClickListener clickListener) {
        for (NavigationItemView item : (List<NavigationItemView>)items) {
            item.setOnClickListener(clickListener);
            item.setClickable(clickListener != null);
        }
    }

    public void setOnNavigationChangeListener(@Nullable OnNavigationChangeListener navigationChangeListener) {
        this.navigationListener = navigationChangeListener;
    }

    /**
     * An index outside 0..size-1, or one equal to currentItem, changes nothing. Before the items
     * are populated, an index of 0 or more is kept for initItemStates. With callListener,
     * performClick runs onClick, which reaches the navigation listener only while click listeners
     * are attached.
     */
    public void setSelectedItem(int setNewSelectedItem, boolean callListener) {
        if (items.isEmpty() && setNewSelectedItem >= 0) {
            currentItem = setNewSelectedItem;
            return;
        }

        if (currentItem == setNewSelectedItem) {
            return;
        }
        if (setNewSelectedItem >= 0 && setNewSelectedItem < items.size()) {
            updateSelection(setNewSelectedItem);
            if (callListener) {
                ((NavigationItemView)items.get(setNewSelectedItem)).performClick();
            }
        }
    }

    /**
     * Toggles the current item and then the new one. currentItem must be a valid index, since
     * items.get throws otherwise. When both indexes are equal, the same item is toggled twice.
     */
    private void updateSelection(int setNewSelectedItem) {
        if (setNewSelectedItem >= 0) {
            NavigationItemView activeItem = (NavigationItemView)items.get(currentItem);
            NavigationItemView newActiveItem = (NavigationItemView)items.get(setNewSelectedItem);
            if (activeItem != null) {
                activeItem.toggle();
            }

            if (newActiveItem != null) {
                newActiveItem.toggle();
            }
            currentItem = setNewSelectedItem;
        }
    }

    /**
     * Linear search by view id. It returns -1 when no item carries the id, and onClick logs that
     * case.
     */
    private int indexOfItemId(int id) {
        for (int i = 0; i < items.size(); i++) {
            if (id == ((NavigationItemView)items.get(i)).getId()) {
                return i;
            }
        }
        return -1;
    }

    private boolean isLargeScreen() {
        return DeviceUtil.isLargeScreen(getContext());
    }

    /**
     * Rebuilds items from scratch on each call, so children added or removed since the last call
     * are picked up.
     */
    public void populateItems() {
        items = new ArrayList();
        int gravity = isLargeScreen() ? 0 : 2;
        int spacing = (int)DeviceUtil.dpToPx(getContext(), 25.0F);

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Stops at the first child that is not a NavigationItemView. items then keeps only the
            // earlier children, and no listeners, selection or constraints are applied.
            if (!(view instanceof NavigationItemView)) {
                FileLogger.logParams(TAG, "Only BottomNavigationItemView is allowed as child");
                return;
            }

            NavigationItemView newItem = (NavigationItemView) view;
            items.add(newItem);
            newItem.setIconPosition(gravity);
            // Large screens get 25dp start and end padding while keeping the bar's own top and
            // bottom padding.
            if (isLargeScreen()) {
                newItem.setPaddingRelative(spacing, getPaddingTop(), spacing, getPaddingBottom());
            }
        }

        // A bar without items has none to mark active or to chain.
        if (items.isEmpty()) {
            return;
        }
        // Listeners follow the current enabled state, so a bar disabled before population stays
        // unclickable.
        setClickListenerForItems(isEnabled() ? this : null);
        initItemStates();
        applyConstraints();
    }

    /**
     * Without a restored state, the first item reporting itself selected becomes current and keeps
     * its own state, while every other item is reset. If none is selected, or a state was
     * restored, currentItem is clamped to the last index and only that item is set active. For
     * example, a restored 5 with 3 items gives 2.
     */
    private void initItemStates() {
        if (items == null) {
            return;
        }

        boolean hasItemSelected = false;
        if (!loadPreviousState) {
            for (int i = 0; i < items.size(); i++) {
                if (((NavigationItemView)items.get(i)).isItemSelected() && !hasItemSelected) {
                    currentItem = i;
                    hasItemSelected = true;
                } else {
                    ((NavigationItemView)items.get(i)).setInitialState(false);
                }
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                ((NavigationItemView)items.get(i)).setInitialState(false);
            }
        }
        if (!hasItemSelected) {
            currentItem = Math.min(currentItem, items.size() - 1);
            ((NavigationItemView)items.get(currentItem)).setInitialState(true);
        }
    }

    /**
     * Returns the ConstraintSet chain constants (0 spread, 1 spread inside, 2 packed). AUTO is
     * re-evaluated on each call and gives packed on large screens, spread otherwise.
     */
    private int chainStyleToInt(ChainStyle chainStyle) {
        switch (chainStyle) {
            case SPREAD:
                return 0;
            case INSIDE:
                return 1;
            case PACKED:
                return 2;
            default:
                return isLargeScreen() ? 2 : 0;
        }
    }

    public int getCurrentActiveItemPosition() {
        return currentItem;
    }

    public int getNumberOfItems() {
        return items.size();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if ((state instanceof Bundle)) {
            Bundle bundle = (Bundle)state;
            // Only a Bundle is unpacked; any other Parcelable goes to the superclass unchanged.
            currentItem = bundle.getInt("current_item");
            loadPreviousState = bundle.getBoolean("load_prev_state");
            state = bundle.getParcelable("superState");
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putInt("current_item", currentItem);
        // Always true, so the restored view treats the saved currentItem as authoritative in
        // initItemStates.
        bundle.putBoolean("load_prev_state", true);
        return bundle;
    }

    public void setCurrentActiveItem(int position) {
        setSelectedItem(position, true);
    }

    @Override
    public void onClick(@NonNull View v) {
        // Notifies the listener even when the clicked item was already current.
        int index = indexOfItemId(v.getId());
        if (index >= 0) {
            updateSelection(index);
            currentItem = index;
            if (navigationListener != null) {
                navigationListener.onNavigationChanged(v, index);
            }
        } else {
            FileLogger.logParams(TAG, "Selected id not found! Cannot toggle");
        }
    }

    public interface OnNavigationChangeListener {

        void onNavigationChanged(@NonNull View view, int position);
    }

    enum ChainStyle {
        SPREAD,
        INSIDE,
        PACKED,
        AUTO
    }
}
