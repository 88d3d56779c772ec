/*
 * Wraps an already-inflated button bar so callers reach its four Material buttons and two
 * linear-layout panels through typed final fields instead of repeated lookups. The static bind
 * method is the only way to build one: it searches the given view's children for each required ID
 * in a fixed order, casts each hit, and hands them all to the private constructor, or throws a
 * NullPointerException naming the first ID it could not find.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;

import app.ids.ResourceIds;
import androidx.viewbinding.ViewBindings;

public final class ButtonBarBinding {

    /**
     * Each condition stores the ID it is about to search for in id before testing the result, so
     * when a lookup returns null the throw below knows exactly which view was missing. The given
     * view must itself be a LinearLayout, because it is cast twice, once as the root and once as
     * rightPanel. A found view of the wrong class fails with a ClassCastException, not with the
     * NullPointerException.
     */
    public static ButtonBarBinding bind(View view) {
        View found;
        int id;
        if ((found = ViewBindings.findChildViewById(view, id = ResourceIds.firstButton)) != null) {
            MaterialButton materialButton = (MaterialButton) found;
            if ((found = ViewBindings.findChildViewById(view, id = ResourceIds.secondButton)) != null) {
                MaterialButton materialButton2 = (MaterialButton) found;
                if ((found = ViewBindings.findChildViewById(view, id = ResourceIds.thirdButton)) != null) {
                    MaterialButton materialButton3 = (MaterialButton) found;
                    if ((found = ViewBindings.findChildViewById(view, id = ResourceIds.fourthButton)) != null) {
                        MaterialButton materialButton4 = (MaterialButton) found;
                        if ((found = ViewBindings.findChildViewById(view, id = ResourceIds.header)) != null) {
                            // The view found under the header ID becomes leftPanel, while
                            // rightPanel is the bound view itself.
                            LinearLayout linearLayout = (LinearLayout) found;
                            return new ButtonBarBinding(
                                    (LinearLayout) view,
                                    materialButton,
                                    materialButton2,
                                    materialButton3,
                                    materialButton4,
                                    linearLayout,
                                    (LinearLayout) view
                            );
                        }
                    }
                }
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: "
                        .concat((view.getResources().getResourceName(id)))
        );
    }

    private final LinearLayout root;

    @NonNull
    public final MaterialButton firstButton;

    @NonNull
    public final MaterialButton secondButton;

    @NonNull
    public final MaterialButton thirdButton;

    @NonNull
    public final MaterialButton fourthButton;

    @NonNull
    public final LinearLayout leftPanel;

    @NonNull
    public final LinearLayout rightPanel;

    private ButtonBarBinding(
            @NonNull LinearLayout root,
            @NonNull MaterialButton firstButton,
            @NonNull MaterialButton secondButton,
            @NonNull MaterialButton thirdButton,
            @NonNull MaterialButton fourthButton,
            @NonNull LinearLayout leftPanel,
            @NonNull LinearLayout rightPanel
    ) {
        this.root = root;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
    }
}
