/*
 * Binds the main item layout. It has a FrameLayout root holding top and bottom panels, a spacer,
 * an info container, a thumbnail, four FormattedTextView fields and a plain count TextView.
 * inflate builds the tree against an optional parent, attaches it only on request, and returns
 * bind's result. bind walks the ten IDs in a fixed order, with each lookup nested inside the
 * previous success. The holder is built only when every view exists; otherwise the last assigned
 * id names the missing view in the exception.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import app.resources.LayoutIds;
import app.ids.ResourceIds;
import tv.perception.android.views.FormattedTextView;

public final class MainLayoutBinding {
    /**
     * This is the FrameLayout cast of the view given to bind, and getRoot exposes it.
     */
    private final FrameLayout rootView;

    public final RelativeLayout topPanel;
    public final RelativeLayout bottomPanel;
    public final Space spacer;
    public final LinearLayout infoContainer;
    public final ImageView thumbnail;
    public final FormattedTextView titleText;
    public final FormattedTextView subtitleText;
    public final FormattedTextView durationText;
    public final FormattedTextView ratingText;
    /**
     * Each lookup is typed by its field, so a view under a FormattedTextView ID that is not that
     * class fails with ClassCastException at assignment. countText accepts any TextView.
     */
    public final TextView countText;

    private MainLayoutBinding(FrameLayout rootView, RelativeLayout topPanel,
            RelativeLayout bottomPanel, Space spacer, LinearLayout infoContainer,
            ImageView thumbnail, FormattedTextView titleText,
            FormattedTextView subtitleText, FormattedTextView durationText,
            FormattedTextView ratingText, TextView countText) {
        this.rootView = rootView;
        this.topPanel = topPanel;
        this.bottomPanel = bottomPanel;
        this.spacer = spacer;
        this.infoContainer = infoContainer;
        this.thumbnail = thumbnail;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.durationText = durationText;
        this.ratingText = ratingText;
        this.countText = countText;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static MainLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot false keeps the returned view as the layout root, so bind sees the
        // FrameLayout. parent may be null when attachToParent is false.
        View root = inflater.inflate(LayoutIds.main, parent, false);
        // When attachToParent is true, parent must be non-null because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Example: if every view through the thumbnail exists but titleText is absent, id holds
     * ResourceIds.mainTitleText when the nesting unwinds. The message then reports that resource
     * name.
     */
    public static MainLayoutBinding bind(View rootView) {
        int id;
        id = ResourceIds.mainTopPanel;
        RelativeLayout topPanel = ViewBindings.findChildViewById(rootView, id);
        if (topPanel != null) {
            id = ResourceIds.mainBottomPanel;
            RelativeLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
            if (bottomPanel != null) {
                id = ResourceIds.mainSpacer;
                Space spacer = ViewBindings.findChildViewById(rootView, id);
                if (spacer != null) {
                    id = ResourceIds.mainInfoContainer;
                    LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
                    if (infoContainer != null) {
                        id = ResourceIds.mainThumbnail;
                        ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
                        if (thumbnail != null) {
                            id = ResourceIds.mainTitleText;
                            FormattedTextView titleText = ViewBindings.findChildViewById(rootView, id);
                            if (titleText != null) {
                                id = ResourceIds.mainSubtitleText;
                                FormattedTextView subtitleText =
                                        ViewBindings.findChildViewById(rootView, id);
                                if (subtitleText != null) {
                                    id = ResourceIds.mainDurationText;
                                    FormattedTextView durationText =
                                            ViewBindings.findChildViewById(rootView, id);
                                    if (durationText != null) {
                                        id = ResourceIds.mainRatingText;
                                        FormattedTextView ratingText =
                                                ViewBindings.findChildViewById(rootView, id);
                                        if (ratingText != null) {
                                            id = ResourceIds.mainCountText;
                                            TextView countText =
                                                    ViewBindings.findChildViewById(rootView, id);
                                            if (countText != null) {
                                                // The FrameLayout cast comes last, after all ten
                                                // lookups. A root of another type throws
                                                // ClassCastException here instead of the
                                                // missing-view message.
                                                return new MainLayoutBinding(
                                                        (FrameLayout) rootView, topPanel,
                                                        bottomPanel, spacer, infoContainer,
                                                        thumbnail, titleText, subtitleText,
                                                        durationText, ratingText, countText);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName resolves the numeric ID through the root's Resources into a readable
        // name for the message.
        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
