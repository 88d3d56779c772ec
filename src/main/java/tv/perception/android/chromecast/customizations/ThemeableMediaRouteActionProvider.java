/*
 * Swaps the Cast button's remote indicator for a tinted copy each time the action provider creates
 * a MediaRouteButton. The indicator drawable is read from the media route button style under a
 * fixed theme. It is tinted light or dark depending on whether the context is floating, given the
 * button's current drawable state, and set back on the button.
 */
package tv.perception.android.chromecast.customizations;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteButton;

import app.ids.AttrIds;
import app.ids.ColorRes;
import app.ids.NotificationTheme;
import app.ids.StyleableAttrs;

import cast.controls.DialogThemeHelper;

/**
 * Custom MediaRouteActionProvider to stylize the Cast indicator in the actionbar.
 */
public class ThemeableMediaRouteActionProvider extends MediaRouteActionProvider {
    public ThemeableMediaRouteActionProvider(Context context) {
        super(context);
    }

    private void tintRemoteIndicator(MediaRouteButton button) {
        // A null button is returned unchanged by onCreateMediaRouteButton.
        if (button == null) {
            return;
        }
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getContext(), NotificationTheme.MEDIA_ROUTE_THEME);
        TypedArray array = contextThemeWrapper.obtainStyledAttributes(null, StyleableAttrs.MEDIA_ROUTE_BUTTON, AttrIds.MEDIA_ROUTE_BUTTON_STYLE, 0);
        Drawable drawable = array.getDrawable(StyleableAttrs.REMOTE_INDICATOR);
        // The TypedArray is recycled right after its single read, and the drawable stays usable
        // afterwards.
        array.recycle();
        if (drawable != null) {
            DrawableCompat.setTint(drawable, getContext().getResources().getColor(DialogThemeHelper.isFloatingContext(getContext()) ? ColorRes.ICON_LIGHT : ColorRes.ICON_DARK));
            // Copying the button's drawable state makes the new drawable show the same pressed or
            // enabled state as the one it replaces.
            drawable.setState(button.getDrawableState());
            button.setRemoteIndicatorDrawable(drawable);
        }
    }

    @Override
    public MediaRouteButton onCreateMediaRouteButton() {
        MediaRouteButton mediaRouteButton = super.onCreateMediaRouteButton();
        tintRemoteIndicator(mediaRouteButton);
        return mediaRouteButton;
    }
}
