package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.ids.AttrIds;
import app.ids.ColorRes;
import app.image.ColorUtils;

/**
 * Utility for tinting a Toolbar, its icons and the status bar.
 */
public abstract class ToolbarTinter {

    /**
     * The three day constants share one resource, and the night icon and night disabled colors
     * share another.
     */
    private static final int ICON_TINT_NIGHT = ColorRes.toolbarIconNight;
    private static final int ICON_TINT_DAY = ColorRes.toolbarContentDay;
    private static final int ICON_TEXT_NIGHT = ColorRes.toolbarTextNight;
    private static final int ICON_TEXT_DAY = ColorRes.toolbarContentDay;
    private static final int ICON_TEXT_DISABLED_NIGHT = ColorRes.toolbarIconNight;
    private static final int ICON_TEXT_DISABLED_DAY = ColorRes.toolbarContentDay;

    /**
     * Public method to apply menu item tinting from an external Runnable.
     */
    public static void applyMenuItemTint(Activity activity, ActionMenuItemView itemView, int drawableIndex, int iconColorRes, int textColorRes, int disabledTextColorRes) {
        tintMenuItem(activity, itemView, drawableIndex, iconColorRes, textColorRes, disabledTextColorRes);
    }

    /**
     * Apply tinting to the Toolbar and its menu items.
     *
     * @param activity The activity containing the toolbar.
     * @param toolbar The toolbar to tint.
     * @param isNightMode Whether to use the alternate color set and a light status bar.
     */
    public static void tintToolbar(Activity activity, Toolbar toolbar, boolean isNightMode) {
        if (toolbar != null) {
            // Resolve toolbar attributes
            int backgroundColor = ViewUtils.resolveColor(AttrIds.colorPrimaryDark, activity);
            int titleColor = ViewUtils.resolveColor(AttrIds.colorText, activity);
            int subtitleColor = ViewUtils.resolveColor(AttrIds.colorTextThird, activity);

            // Determine icon colors based on mode
            int iconColorRes = isNightMode ? ICON_TINT_NIGHT : ICON_TINT_DAY;
            // The same resource as iconColorRes; kept separate so navigation and action icons can
            // diverge.
            int actionIconColorRes = isNightMode ? ICON_TINT_NIGHT : ICON_TINT_DAY;
            int itemTextColorRes = isNightMode ? ICON_TEXT_NIGHT : ICON_TEXT_DAY;
            int disabledTextColorRes = isNightMode ? ICON_TEXT_DISABLED_NIGHT : ICON_TEXT_DISABLED_DAY;

            // Apply toolbar text colors
            toolbar.setBackgroundColor(backgroundColor);
            toolbar.setTitleTextColor(titleColor);
            toolbar.setSubtitleTextColor(subtitleColor);

            // Tint navigation icon
            ColorUtils.tintDrawableWithResource(activity, toolbar.getNavigationIcon(), iconColorRes);

            // Iterate over view hierarchy to tint icons
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View child = toolbar.getChildAt(i);

                if (child instanceof ImageButton) {
                    // Tint image buttons
                    ColorUtils.tintDrawableWithResource(activity, ((ImageButton) child).getDrawable(), actionIconColorRes);
                    setRippleBackground(activity, child);

                } else if (child instanceof ActionMenuView) {
                    // Tint action menu items
                    for (int j = 0; j < ((ActionMenuView) child).getChildCount(); j++) {
                        View menuChild = ((ActionMenuView) child).getChildAt(j);

                        if (menuChild instanceof ImageButton) {
                            ColorUtils.tintDrawableWithResource(activity, ((ImageButton) menuChild).getDrawable(), actionIconColorRes);
                            setRippleBackground(activity, menuChild);

                        } else if (menuChild instanceof ActionMenuItemView) {
                            // Tint compound drawables within ActionMenuItemView
                            for (int k = 0; k < ((ActionMenuItemView) menuChild).getCompoundDrawables().length; k++) {

                                // Post tinting to the item view's message queue
                                menuChild.post(new IconTintTask(
                                        activity, (ActionMenuItemView) menuChild, k,
                                        actionIconColorRes, itemTextColorRes, disabledTextColorRes));
                            }
                        }
                    }
                }
            }
        }

        // Set status bar color and icon tint
        int statusBarColor = isNightMode
                ? ContextCompat.getColor(activity, ICON_TINT_DAY)
                : ViewUtils.resolveColor(android.R.attr.statusBarColor, activity);

        setStatusBar(activity, statusBarColor, isNightMode);
    }

    /**
     * Apply tinting to a single ActionMenuItemView icon and text.
     */
    private static void tintMenuItem(Activity activity, ActionMenuItemView itemView, int drawableIndex,
                                     int iconColorRes, int textColorRes, int disabledTextColorRes) {
        setRippleBackground(activity, itemView);

        // Tint icon
        ColorUtils.tintDrawableWithResource(activity, itemView.getCompoundDrawables()[drawableIndex], iconColorRes);

        // Tint title text based on enabled state
        if (itemView.isEnabled()) {
            itemView.setTextColor(ContextCompat.getColor(activity, textColorRes));
        } else {
            // An alpha of 76 out of 255 is about 30% opacity for the disabled title.
            itemView.setTextColor(ViewUtils.resolveColorWithAlpha(activity, disabledTextColorRes, 76));
        }

    }

    /**
     * Set ripple background for the item view.
     */
    private static void setRippleBackground(Context context, View view) {
        // The TypedArray must be recycled after reading; the drawable obtained from it is still
        // used afterwards.
        TypedArray ta = context.obtainStyledAttributes(new int[]{AttrIds.selectableItemBackground});
        Drawable drawable = ta.getDrawable(0);
        ta.recycle();
        view.setBackground(drawable);
    }

    /**
     * Set the status bar color and optionally make status bar icons light/dark.
     */
    private static void setStatusBar(Activity activity, int color, boolean isNightMode) {
        // Without this flag the window does not draw the status bar background, and
        // setStatusBarColor has no visible effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23. Below that, icon color cannot
        // be switched, so black is used whatever color was requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().setStatusBarColor(color);

            // Control status bar icon color (light or dark)
            int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
            // Only the light-status-bar bit changes and other visibility flags are kept. The flag,
            // set in night mode, gives dark status bar icons.
            flags = isNightMode
                    ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);

        } else {
            activity.getWindow().setStatusBarColor(Color.BLACK);
        }
    }
}
