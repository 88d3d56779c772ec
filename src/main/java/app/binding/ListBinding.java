/*
 * Inflates the list layout and binds its RelativeLayout root, a ListView and a FrameLayout
 * container. inflate creates the view against parent for layout params, optionally adds it, and
 * then calls bind. bind looks up listView before listContainer and throws a NullPointerException
 * naming whichever is absent first.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.resources.LayoutIds;
import app.ids.ResourceIds;

public final class ListBinding {
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final ListView listView;

    @NonNull
    public final FrameLayout listContainer;

    private ListBinding(@NonNull RelativeLayout rootView, @NonNull ListView listView,
            @NonNull FrameLayout listContainer) {
        this.root = rootView;
        this.listView = listView;
        this.listContainer = listContainer;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ListBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the inflater returns the layout root itself; adding it
        // separately keeps the returned view the one that bind receives.
        View view = inflater.inflate(LayoutIds.list, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ListBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup so that after the break it identifies the missing child,
        // for example ResourceIds.listContainer when only the list view was found.
        missingId:
        {
            id = ResourceIds.listView;
            ListView listView = (ListView) ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            id = ResourceIds.listContainer;
            FrameLayout listContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (listContainer != null) {
                return new ListBinding((RelativeLayout) rootView, listView, listContainer);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
