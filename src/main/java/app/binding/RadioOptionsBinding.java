/*
 * Binds a FrameLayout-rooted options view made of three radio groups, four linear layout blocks
 * and three label texts, each held in a public final field. inflate builds the view from
 * LayoutIds.radioOptions and hands it to bind. bind looks up the ten children one after another
 * and returns a binding only when all are present. The first id not found is named in a
 * NullPointerException, and the lookups after it are skipped.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.ids.ResourceIds;

public final class RadioOptionsBinding {
    private final FrameLayout rootView;
    public final RadioGroup choiceGroup1;
    public final RadioGroup choiceGroup2;
    public final RadioGroup choiceGroup3;
    public final LinearLayout layoutBlock1;
    public final LinearLayout layoutBlock2;
    public final LinearLayout layoutBlock3;
    public final LinearLayout layoutBlock4;
    public final TextView labelText1;
    public final TextView labelText2;
    public final TextView labelText3;

    private RadioOptionsBinding(FrameLayout rootView, RadioGroup choiceGroup1, RadioGroup choiceGroup2,
            RadioGroup choiceGroup3, LinearLayout layoutBlock1, LinearLayout layoutBlock2,
            LinearLayout layoutBlock3, LinearLayout layoutBlock4, TextView labelText1, TextView labelText2,
            TextView labelText3) {
        this.rootView = rootView;
        this.choiceGroup1 = choiceGroup1;
        this.choiceGroup2 = choiceGroup2;
        this.choiceGroup3 = choiceGroup3;
        this.layoutBlock1 = layoutBlock1;
        this.layoutBlock2 = layoutBlock2;
        this.layoutBlock3 = layoutBlock3;
        this.layoutBlock4 = layoutBlock4;
        this.labelText1 = labelText1;
        this.labelText2 = labelText2;
        this.labelText3 = labelText3;
    }

    /**
     * Lookups run blocks 1 to 4, then groups 1 to 3, then labels 1 to 3. With labelText2 absent,
     * for instance, id holds ResourceIds.labelText2 at the throw and labelText3 is never searched.
     */
    public static RadioOptionsBinding bind(View rootView) {
        int id;
        LinearLayout layoutBlock1;
        LinearLayout layoutBlock2;
        LinearLayout layoutBlock3;
        LinearLayout layoutBlock4;
        RadioGroup choiceGroup1;
        RadioGroup choiceGroup2;
        RadioGroup choiceGroup3;
        TextView labelText1;
        TextView labelText2;
        TextView labelText3;
        id = ResourceIds.radioLayoutBlock1;
        layoutBlock1 = ViewBindings.findChildViewById(rootView, id);
        if (layoutBlock1 != null) {
            // The second block is found by ResourceIds.sharedLayoutBlock, not by a radio-specific
            // id; FormSettingsBinding uses the same id for its layoutBlock3.
            id = ResourceIds.sharedLayoutBlock;
            layoutBlock2 = ViewBindings.findChildViewById(rootView, id);
            if (layoutBlock2 != null) {
                id = ResourceIds.radioLayoutBlock3;
                layoutBlock3 = ViewBindings.findChildViewById(rootView, id);
                if (layoutBlock3 != null) {
                    id = ResourceIds.radioLayoutBlock4;
                    layoutBlock4 = ViewBindings.findChildViewById(rootView, id);
                    if (layoutBlock4 != null) {
                        id = ResourceIds.choiceGroup1;
                        choiceGroup1 = ViewBindings.findChildViewById(rootView, id);
                        if (choiceGroup1 != null) {
                            id = ResourceIds.choiceGroup2;
                            choiceGroup2 = ViewBindings.findChildViewById(rootView, id);
                            if (choiceGroup2 != null) {
                                id = ResourceIds.choiceGroup3;
                                choiceGroup3 = ViewBindings.findChildViewById(rootView, id);
                                if (choiceGroup3 != null) {
                                    id = ResourceIds.labelText1;
                                    labelText1 = ViewBindings.findChildViewById(rootView, id);
                                    if (labelText1 != null) {
                                        id = ResourceIds.labelText2;
                                        labelText2 = ViewBindings.findChildViewById(rootView, id);
                                        if (labelText2 != null) {
                                            id = ResourceIds.labelText3;
                                            labelText3 = ViewBindings.findChildViewById(rootView, id);
                                            if (labelText3 != null) {
                                                // The constructor lists the three groups before the
                                                // blocks, unlike the lookup order. Arguments must
                                                // follow the constructor's order, because swapped
                                                // arguments of the same type would compile and bind
                                                // the wrong views.
                                                return new RadioOptionsBinding((FrameLayout) rootView, choiceGroup1,
                                                        choiceGroup2, choiceGroup3, layoutBlock1, layoutBlock2,
                                                        layoutBlock3, layoutBlock4, labelText1, labelText2,
                                                        labelText3);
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
        // getResourceName turns the numeric id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static RadioOptionsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with parent but attachToRoot false lets the inflater build layout parameters
        // from parent while leaving the new view detached; attaching, when asked for, is done by
        // the next step.
        View root = inflater.inflate(LayoutIds.radioOptions, parent, false);
        // If attachToParent is true and parent is null, addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after attaching, so a missing child throws with the view already added to
        // parent.
        return bind(root);
    }

    public FrameLayout getRoot() {
        return rootView;
    }
}
