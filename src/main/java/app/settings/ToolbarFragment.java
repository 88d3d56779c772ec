/*
 * Base for toolbar panels that subclasses fill with a screen title and a content view. It clears
 * the toolbar menu and removes the cast icon. applyInsets pads the content view centered, padding
 * each child separately for ChannelEditFragment, and then calls the onInsetsApplied hook. Padding
 * is applied once before the next draw via waitForPreDraw, and again after the first layout
 * following a configuration change. shouldApplyInsets defaults to false and is read by
 * BaseListFragment.isPanelOpen.
 */
package app.settings;

import app.channel.list.ChannelEditFragment;

import app.util.ViewPaddingHelper;
import app.util.DeviceUtil;

import android.content.res.Configuration;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.Toolbar;

import app.ids.DimenRes;
import app.ids.BaseFragment;

import chromecast.CastManager;

public abstract class ToolbarFragment extends BaseFragment {

    public abstract String getScreenTitle();

    @Override
    public void configureToolbar(Toolbar toolbar) {
        super.configureToolbar(toolbar);
        toolbar.getMenu().clear();
    }

    @Override
    public void configureMenu(Menu menu) {
        super.configureMenu(menu);
        CastManager.removeCastMenuIcon(menu);
    }

    protected void waitForPreDraw(View view) {
        // Runs once. Returning false cancels the current draw pass, so the padded layout is drawn
        // instead.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing a listener from a dead ViewTreeObserver throws, hence the isAlive
                // check.
                if (view.getViewTreeObserver().isAlive()) {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                ToolbarFragment.this.applyInsets(ToolbarFragment.this.getContentView());
                return false;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only phones clear the menu on stop, and only when a toolbar exists.
        if (DeviceUtil.isPhone(requireContext()) && getToolbar() != null) {
            getToolbar().getMenu().clear();
        }
    }

    protected abstract View getContentView();

    protected boolean shouldApplyInsets() {
        return false;
    }

    protected void onInsetsApplied() {
    }

    protected void applyInsets(View view) {
        // The content view must be a ViewGroup here, because each direct child is padded on its
        // own.
        if (this instanceof ChannelEditFragment) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                ViewPaddingHelper.applyCenteredPadding(viewGroup.getChildAt(i), DimenRes.contentSidePadding, 0);
            }
        } else {
            ViewPaddingHelper.applyCenteredPadding(view, DimenRes.contentSidePadding, 0);
        }
        onInsetsApplied();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (getView() != null) {
            // The listener removes itself after the next layout, so padding is recomputed once for
            // the new configuration.
            getView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (ToolbarFragment.this.getView() != null) {
                        ToolbarFragment.this.getView().removeOnLayoutChangeListener(this);
                    }
                    ToolbarFragment.this.applyInsets(ToolbarFragment.this.getContentView());
                }
            });
        }
    }
}
