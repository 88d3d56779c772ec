/*
 * Binds a LinearLayout panel holding five required buttons and two nested rows, each row bound
 * through its own binding class. bind looks the children up in order, buttonOne through
 * buttonFive, then firstRow and secondRow, and reports the first one it cannot find. The row views
 * are passed on to ActionRowBinding.bind and ActionButtonBinding.bind, which check their own inner
 * buttons. A missing inner button therefore raises an exception naming that inner id rather than
 * one of this panel's ids.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;

import app.ids.ResourceIds;

public final class ButtonPanelBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final MaterialButton buttonOne;

    @NonNull
    public final MaterialButton buttonTwo;

    @NonNull
    public final MaterialButton buttonThree;

    @NonNull
    public final MaterialButton buttonFour;

    @NonNull
    public final MaterialButton buttonFive;

    @NonNull
    public final ActionRowBinding firstRow;

    @NonNull
    public final ActionButtonBinding secondRow;

    private ButtonPanelBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton buttonOne,
            @NonNull MaterialButton buttonTwo, @NonNull MaterialButton buttonThree,
            @NonNull MaterialButton buttonFour, @NonNull MaterialButton buttonFive,
            @NonNull ActionRowBinding firstRow, @NonNull ActionButtonBinding secondRow) {
        this.root = rootView;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.buttonThree = buttonThree;
        this.buttonFour = buttonFour;
        this.buttonFive = buttonFive;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
    }

    @NonNull
    public static ButtonPanelBinding bind(@NonNull View rootView) {
        int id;
        // id is assigned before each lookup, so when a check breaks out of this block id still
        // holds the resource that was missing; the code after the block turns it into the
        // exception message.
        missingId:
        {
            id = ResourceIds.buttonOne;
            MaterialButton buttonOne = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (buttonOne == null) {
                break missingId;
            }

            id = ResourceIds.buttonTwo;
            MaterialButton buttonTwo = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (buttonTwo == null) {
                break missingId;
            }

            id = ResourceIds.buttonThree;
            MaterialButton buttonThree = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (buttonThree == null) {
                break missingId;
            }

            id = ResourceIds.buttonFour;
            MaterialButton buttonFour = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (buttonFour == null) {
                break missingId;
            }

            id = ResourceIds.buttonFive;
            MaterialButton buttonFive = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (buttonFive == null) {
                break missingId;
            }

            id = ResourceIds.firstRow;
            View firstRow = ViewBindings.findChildViewById(rootView, id);
            if (firstRow == null) {
                break missingId;
            }
            // The nested bind runs before secondRow is looked up, so a firstRow lacking its
            // primary button fails here even if secondRow is also missing.
            ActionRowBinding firstRowBinding = ActionRowBinding.bind(firstRow);

            id = ResourceIds.secondRow;
            View secondRow = ViewBindings.findChildViewById(rootView, id);
            if (secondRow != null) {
                ActionButtonBinding secondRowBinding = ActionButtonBinding.bind(secondRow);
                // Reached only when all seven lookups succeeded; the cast assumes the panel root
                // is a LinearLayout.
                return new ButtonPanelBinding((LinearLayout) rootView, buttonOne, buttonTwo,
                        buttonThree, buttonFour, buttonFive, firstRowBinding, secondRowBinding);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
