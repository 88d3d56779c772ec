/*
 * Holds one action menu item view, a compound drawable index and three color resource ids. Posting
 * it to the view's message queue applies the tint later through ToolbarTinter.applyMenuItemTint
 * with exactly these values.
 */
package app.util;

import android.app.Activity;

import androidx.appcompat.view.menu.ActionMenuItemView;

public final class IconTintTask implements Runnable {
    public final Activity activity;
    public final ActionMenuItemView view;
    public final int index;
    public final int iconColor;
    public final int textColor;
    public final int disabledColor;

    public IconTintTask(Activity activity, ActionMenuItemView view, int index, int iconColor, int textColor, int disabledColor) {
        this.activity = activity;
        this.view = view;
        this.index = index;
        this.iconColor = iconColor;
        this.textColor = textColor;
        this.disabledColor = disabledColor;
    }

    @Override
    public final void run() {
        ToolbarTinter.applyMenuItemTint(activity, view, index, iconColor, textColor, disabledColor);
    }
}
