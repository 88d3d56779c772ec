// Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework, not served on Maven Central):
// sets up the media route menu item.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import androidx.mediarouter.app.MediaRouteButton;

public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("menu doesn't contain a menu item whose ID is " + menuResourceId);
        }
        return item;
    }

    /** The button keeps the selector it was given. */
    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
    }
}
