/*
 * Wraps an app bar layout whose root is itself an AppBarLayout and holds typed references to its
 * toolbar and two text views. The static bind method casts the root and looks up each child by ID
 * in a fixed order. If every child is found it builds the holder; otherwise it throws, naming the
 * first view it could not find.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import app.ids.ResourceIds;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

public final class AppBarBinding {
    /**
     * This is the same object as appBarLayout, because bind passes the cast root for both.
     */
    private final AppBarLayout rootView;

    public final AppBarLayout appBarLayout;
    public final MaterialToolbar toolbar;
    public final TextView titleText;
    public final TextView subtitleText;

    private AppBarBinding(AppBarLayout rootView, AppBarLayout appBarLayout, MaterialToolbar toolbar,
            TextView titleText, TextView subtitleText) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.toolbar = toolbar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public static AppBarBinding bind(View rootView) {
        // The cast runs before any lookup, so a root that is not an AppBarLayout fails with
        // ClassCastException even if all the children exist.
        AppBarLayout root = (AppBarLayout) rootView;
        int id = ResourceIds.appBarToolbar;
        MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar != null) {
            id = ResourceIds.appBarTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = ResourceIds.appBarSubtitleText;
                TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                if (subtitleText != null) {
                    return new AppBarBinding(root, root, toolbar, titleText, subtitleText);
                }
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
