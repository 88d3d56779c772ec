/*
 * Exposes the views of a settings form, rooted at a FrameLayout, through one public final field
 * per view. These are a header layout, an enable switch, an action button, 22 checkboxes, 11
 * formatted inputs, 9 image views, 10 linear layout blocks, a radio group, a title, a formatted
 * text and a footer. inflate builds the tree from LayoutIds.formSettings and passes it to bind,
 * which finds the 59 views beneath the root by id in a fixed order. Only when every lookup
 * succeeds does bind call the private constructor; otherwise it throws NullPointerException naming
 * the first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;

import app.resources.LayoutIds;
import app.ids.ResourceIds;
import tv.perception.android.views.FormattedEditText;
import tv.perception.android.views.FormattedTextView;

/**
 * The private constructor means a binding is only created through bind or inflate. Once built, its
 * fields never change and none is null, because bind rejects any view it cannot find.
 */
public final class FormSettingsBinding {
    /**
     * Exposed through getRoot; it is the view passed to bind, cast to FrameLayout.
     */
    private final FrameLayout rootView;
    /**
     * Within each run of same-kind fields the names sort as text, so optionCheckBox10 follows
     * optionCheckBox1 and optionCheckBox2 follows optionCheckBox19. This order differs from both
     * the constructor's parameters and bind's lookup order, and nothing depends on it.
     */
    public final Button actionButton;
    /**
     * The 22 checkboxes are looked up by ids named after them, in numeric order 1 to 22,
     * immediately after actionButton.
     */
    public final CheckBox optionCheckBox1;
    public final CheckBox optionCheckBox10;
    public final CheckBox optionCheckBox11;
    public final CheckBox optionCheckBox12;
    public final CheckBox optionCheckBox13;
    public final CheckBox optionCheckBox14;
    public final CheckBox optionCheckBox15;
    public final CheckBox optionCheckBox16;
    public final CheckBox optionCheckBox17;
    public final CheckBox optionCheckBox18;
    public final CheckBox optionCheckBox19;
    public final CheckBox optionCheckBox2;
    public final CheckBox optionCheckBox20;
    public final CheckBox optionCheckBox21;
    public final CheckBox optionCheckBox22;
    public final CheckBox optionCheckBox3;
    public final CheckBox optionCheckBox4;
    public final CheckBox optionCheckBox5;
    public final CheckBox optionCheckBox6;
    public final CheckBox optionCheckBox7;
    public final CheckBox optionCheckBox8;
    public final CheckBox optionCheckBox9;
    /**
     * The single RadioGroup is found near the end of bind, after all ten layout blocks. Its id,
     * ResourceIds.choiceGroup, differs from the three choiceGroupN ids that RadioOptionsBinding
     * uses.
     */
    public final RadioGroup choiceGroup;
    /**
     * Only the reference is held; no method of FormattedTextView is called here. It is the
     * next-to-last view bind looks up.
     */
    public final FormattedTextView formattedText;
    /**
     * The eleven formatted inputs are looked up 1 to 11 right after the last checkbox. Like every
     * other field, each is non-null once bind returns.
     */
    public final FormattedEditText formattedInput1;
    public final FormattedEditText formattedInput10;
    public final FormattedEditText formattedInput11;
    public final FormattedEditText formattedInput2;
    public final FormattedEditText formattedInput3;
    public final FormattedEditText formattedInput4;
    public final FormattedEditText formattedInput5;
    public final FormattedEditText formattedInput6;
    public final FormattedEditText formattedInput7;
    public final FormattedEditText formattedInput8;
    public final FormattedEditText formattedInput9;
    /**
     * The nine image views are looked up 1 to 9 after formattedInput11. The lookup's generic
     * result is cast to ImageView at the assignment, so a view of another type under that id
     * throws ClassCastException instead of being stored.
     */
    public final ImageView imageView1;
    public final ImageView imageView2;
    public final ImageView imageView3;
    public final ImageView imageView4;
    public final ImageView imageView5;
    public final ImageView imageView6;
    public final ImageView imageView7;
    public final ImageView imageView8;
    public final ImageView imageView9;
    /**
     * Of the ten layout blocks, nine come from ids named after them, but layoutBlock3 is found by
     * ResourceIds.sharedLayoutBlock.
     */
    public final LinearLayout layoutBlock1;
    public final LinearLayout layoutBlock10;
    public final LinearLayout layoutBlock2;
    public final LinearLayout layoutBlock3;
    public final LinearLayout layoutBlock4;
    public final LinearLayout layoutBlock5;
    public final LinearLayout layoutBlock6;
    public final LinearLayout layoutBlock7;
    public final LinearLayout layoutBlock8;
    public final LinearLayout layoutBlock9;
    /**
     * SwitchMaterial comes from the Material Components library; it is the second view checked,
     * just after headerLayout.
     */
    public final SwitchMaterial enableSwitch;
    /**
     * footerText is the last lookup in bind, so reaching the constructor means it and every
     * earlier view were found.
     */
    public final TextView footerText;
    /**
     * headerLayout is the first view bind checks. If it is absent, the message names
     * ResourceIds.headerLayout and no other lookup runs.
     */
    public final RelativeLayout headerLayout;
    /**
     * A plain TextView, found after choiceGroup and before formattedText.
     */
    public final TextView titleText;

    /**
     * Parameters come in bind's lookup order, not field order: header, switch, button, checkboxes
     * 1 to 22, inputs 1 to 11, images 1 to 9, blocks 1 to 10, then choiceGroup, titleText,
     * formattedText and footerText. Many neighbours share a type, so a call that swaps two
     * checkboxes or two blocks still compiles and binds each field to the wrong view.
     */
    private FormSettingsBinding(FrameLayout rootView, RelativeLayout headerLayout, SwitchMaterial enableSwitch,
            Button actionButton, CheckBox optionCheckBox1, CheckBox optionCheckBox2, CheckBox optionCheckBox3,
            CheckBox optionCheckBox4, CheckBox optionCheckBox5, CheckBox optionCheckBox6,
            CheckBox optionCheckBox7, CheckBox optionCheckBox8, CheckBox optionCheckBox9,
            CheckBox optionCheckBox10, CheckBox optionCheckBox11, CheckBox optionCheckBox12,
            CheckBox optionCheckBox13, CheckBox optionCheckBox14, CheckBox optionCheckBox15,
            CheckBox optionCheckBox16, CheckBox optionCheckBox17, CheckBox optionCheckBox18,
            CheckBox optionCheckBox19, CheckBox optionCheckBox20, CheckBox optionCheckBox21,
            CheckBox optionCheckBox22, FormattedEditText formattedInput1, FormattedEditText formattedInput2,
            FormattedEditText formattedInput3, FormattedEditText formattedInput4,
            FormattedEditText formattedInput5, FormattedEditText formattedInput6,
            FormattedEditText formattedInput7, FormattedEditText formattedInput8,
            FormattedEditText formattedInput9, FormattedEditText formattedInput10,
            FormattedEditText formattedInput11, ImageView imageView1, ImageView imageView2,
            ImageView imageView3, ImageView imageView4, ImageView imageView5, ImageView imageView6,
            ImageView imageView7, ImageView imageView8, ImageView imageView9, LinearLayout layoutBlock1,
            LinearLayout layoutBlock2, LinearLayout layoutBlock3, LinearLayout layoutBlock4,
            LinearLayout layoutBlock5, LinearLayout layoutBlock6, LinearLayout layoutBlock7,
            LinearLayout layoutBlock8, LinearLayout layoutBlock9, LinearLayout layoutBlock10,
            RadioGroup choiceGroup, TextView titleText, FormattedTextView formattedText, TextView footerText) {
        // Assignments follow the field declarations rather than the parameters. Each field is
        // copied from the parameter of the same name, so reordering these lines changes nothing.
        this.rootView = rootView;
        this.actionButton = actionButton;
        // Each checkbox field takes the parameter with its own number; optionCheckBox10 is
        // assigned second here but is the tenth checkbox parameter.
        this.optionCheckBox1 = optionCheckBox1;
        this.optionCheckBox10 = optionCheckBox10;
        this.optionCheckBox11 = optionCheckBox11;
        this.optionCheckBox12 = optionCheckBox12;
        this.optionCheckBox13 = optionCheckBox13;
        this.optionCheckBox14 = optionCheckBox14;
        this.optionCheckBox15 = optionCheckBox15;
        this.optionCheckBox16 = optionCheckBox16;
        this.optionCheckBox17 = optionCheckBox17;
        this.optionCheckBox18 = optionCheckBox18;
        this.optionCheckBox19 = optionCheckBox19;
        this.optionCheckBox2 = optionCheckBox2;
        this.optionCheckBox20 = optionCheckBox20;
        this.optionCheckBox21 = optionCheckBox21;
        this.optionCheckBox22 = optionCheckBox22;
        this.optionCheckBox3 = optionCheckBox3;
        this.optionCheckBox4 = optionCheckBox4;
        this.optionCheckBox5 = optionCheckBox5;
        this.optionCheckBox6 = optionCheckBox6;
        this.optionCheckBox7 = optionCheckBox7;
        this.optionCheckBox8 = optionCheckBox8;
        this.optionCheckBox9 = optionCheckBox9;
        // choiceGroup and formattedText sit mid-list here although they are among the last
        // constructor parameters.
        this.choiceGroup = choiceGroup;
        this.formattedText = formattedText;
        this.formattedInput1 = formattedInput1;
        this.formattedInput10 = formattedInput10;
        this.formattedInput11 = formattedInput11;
        this.formattedInput2 = formattedInput2;
        this.formattedInput3 = formattedInput3;
        this.formattedInput4 = formattedInput4;
        this.formattedInput5 = formattedInput5;
        this.formattedInput6 = formattedInput6;
        this.formattedInput7 = formattedInput7;
        this.formattedInput8 = formattedInput8;
        this.formattedInput9 = formattedInput9;
        this.imageView1 = imageView1;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
        this.imageView4 = imageView4;
        this.imageView5 = imageView5;
        this.imageView6 = imageView6;
        this.imageView7 = imageView7;
        this.imageView8 = imageView8;
        this.imageView9 = imageView9;
        // layoutBlock3 receives whatever bind found under ResourceIds.sharedLayoutBlock.
        this.layoutBlock1 = layoutBlock1;
        this.layoutBlock10 = layoutBlock10;
        this.layoutBlock2 = layoutBlock2;
        this.layoutBlock3 = layoutBlock3;
        this.layoutBlock4 = layoutBlock4;
        this.layoutBlock5 = layoutBlock5;
        this.layoutBlock6 = layoutBlock6;
        this.layoutBlock7 = layoutBlock7;
        this.layoutBlock8 = layoutBlock8;
        this.layoutBlock9 = layoutBlock9;
        // The last four assignments cover views scattered through the parameter list: the switch
        // is second, the footer last, the header first and the title third from last.
        this.enableSwitch = enableSwitch;
        this.footerText = footerText;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
    }

    /**
     * Walks the 59 lookups as nested null checks. Each level sets id, searches the views beneath
     * rootView with ViewBindings.findChildViewById, and enters the next level only when a view
     * came back. Reaching the innermost level returns a new binding; any null drops out of every
     * enclosing if to the throw after the nesting. The method reads rootView but never modifies
     * it.
     */
    public static FormSettingsBinding bind(View rootView) {
        // id is declared without a value and set right before each lookup, so after a failed check
        // it holds exactly the id that came back null. It is the only state the failure path
        // needs.
        int id;
        // These locals are declared up front and assigned only inside the nesting, so every one
        // the constructor call reads has been both set and null-checked.
        RelativeLayout headerLayout;
        SwitchMaterial enableSwitch;
        Button actionButton;
        CheckBox optionCheckBox1;
        CheckBox optionCheckBox2;
        CheckBox optionCheckBox3;
        CheckBox optionCheckBox4;
        CheckBox optionCheckBox5;
        CheckBox optionCheckBox6;
        CheckBox optionCheckBox7;
        CheckBox optionCheckBox8;
        CheckBox optionCheckBox9;
        CheckBox optionCheckBox10;
        CheckBox optionCheckBox11;
        CheckBox optionCheckBox12;
        CheckBox optionCheckBox13;
        CheckBox optionCheckBox14;
        CheckBox optionCheckBox15;
        CheckBox optionCheckBox16;
        CheckBox optionCheckBox17;
        CheckBox optionCheckBox18;
        CheckBox optionCheckBox19;
        CheckBox optionCheckBox20;
        CheckBox optionCheckBox21;
        CheckBox optionCheckBox22;
        FormattedEditText formattedInput1;
        FormattedEditText formattedInput2;
        FormattedEditText formattedInput3;
        FormattedEditText formattedInput4;
        FormattedEditText formattedInput5;
        FormattedEditText formattedInput6;
        FormattedEditText formattedInput7;
        FormattedEditText formattedInput8;
        FormattedEditText formattedInput9;
        FormattedEditText formattedInput10;
        FormattedEditText formattedInput11;
        ImageView imageView1;
        ImageView imageView2;
        ImageView imageView3;
        ImageView imageView4;
        ImageView imageView5;
        ImageView imageView6;
        ImageView imageView7;
        ImageView imageView8;
        ImageView imageView9;
        LinearLayout layoutBlock1;
        LinearLayout layoutBlock2;
        LinearLayout layoutBlock3;
        LinearLayout layoutBlock4;
        LinearLayout layoutBlock5;
        LinearLayout layoutBlock6;
        LinearLayout layoutBlock7;
        LinearLayout layoutBlock8;
        LinearLayout layoutBlock9;
        LinearLayout layoutBlock10;
        RadioGroup choiceGroup;
        TextView titleText;
        FormattedTextView formattedText;
        TextView footerText;
        // Lookup 1 of 59. Each lookup searches the root's children and their subtrees with
        // findViewById, so a full bind performs 59 such searches.
        id = ResourceIds.headerLayout;
        headerLayout = ViewBindings.findChildViewById(rootView, id);
        if (headerLayout != null) {
            // Lookup 2. The result is assigned to a SwitchMaterial, so a view of another type
            // under this id fails with ClassCastException rather than the missing-view exception.
            id = ResourceIds.enableSwitch;
            enableSwitch = ViewBindings.findChildViewById(rootView, id);
            if (enableSwitch != null) {
                // Lookup 3, the button; the checkbox run starts right after it.
                id = ResourceIds.actionButton;
                actionButton = ViewBindings.findChildViewById(rootView, id);
                if (actionButton != null) {
                    // Lookups 4 to 25 cover optionCheckBox1 to optionCheckBox22 in numeric order;
                    // checkbox n is lookup n + 3.
                    id = ResourceIds.optionCheckBox1;
                    optionCheckBox1 = ViewBindings.findChildViewById(rootView, id);
                    if (optionCheckBox1 != null) {
                        id = ResourceIds.optionCheckBox2;
                        optionCheckBox2 = ViewBindings.findChildViewById(rootView, id);
                        if (optionCheckBox2 != null) {
                            id = ResourceIds.optionCheckBox3;
                            optionCheckBox3 = ViewBindings.findChildViewById(rootView, id);
                            if (optionCheckBox3 != null) {
                                id = ResourceIds.optionCheckBox4;
                                optionCheckBox4 = ViewBindings.findChildViewById(rootView, id);
                                if (optionCheckBox4 != null) {
                                    id = ResourceIds.optionCheckBox5;
                                    optionCheckBox5 = ViewBindings.findChildViewById(rootView, id);
                                    if (optionCheckBox5 != null) {
                                        id = ResourceIds.optionCheckBox6;
                                        optionCheckBox6 = ViewBindings.findChildViewById(rootView, id);
                                        if (optionCheckBox6 != null) {
                                            id = ResourceIds.optionCheckBox7;
                                            optionCheckBox7 = ViewBindings.findChildViewById(rootView, id);
                                            if (optionCheckBox7 != null) {
                                                id = ResourceIds.optionCheckBox8;
                                                optionCheckBox8 = ViewBindings.findChildViewById(rootView, id);
                                                if (optionCheckBox8 != null) {
                                                    id = ResourceIds.optionCheckBox9;
                                                    optionCheckBox9 = ViewBindings.findChildViewById(rootView, id);
                                                    if (optionCheckBox9 != null) {
                                                        // Worked case: if optionCheckBox10 is absent, this
                                                        // is lookup 13. id equals
                                                        // ResourceIds.optionCheckBox10 when control reaches
                                                        // the throw, and the remaining 46 lookups never run.
                                                        id = ResourceIds.optionCheckBox10;
                                                        optionCheckBox10 = ViewBindings.findChildViewById(rootView, id);
                                                        if (optionCheckBox10 != null) {
                                                            id = ResourceIds.optionCheckBox11;
                                                            optionCheckBox11 = ViewBindings.findChildViewById(rootView, id);
                                                            if (optionCheckBox11 != null) {
                                                                id = ResourceIds.optionCheckBox12;
                                                                optionCheckBox12 = ViewBindings.findChildViewById(rootView, id);
                                                                if (optionCheckBox12 != null) {
                                                                    id = ResourceIds.optionCheckBox13;
                                                                    optionCheckBox13 = ViewBindings.findChildViewById(rootView, id);
                                                                    if (optionCheckBox13 != null) {
                                                                        id = ResourceIds.optionCheckBox14;
                                                                        optionCheckBox14 = ViewBindings.findChildViewById(rootView, id);
                                                                        if (optionCheckBox14 != null) {
                                                                            id = ResourceIds.optionCheckBox15;
                                                                            optionCheckBox15 = ViewBindings.findChildViewById(rootView, id);
                                                                            if (optionCheckBox15 != null) {
                                                                                id = ResourceIds.optionCheckBox16;
                                                                                optionCheckBox16 = ViewBindings.findChildViewById(rootView, id);
                                                                                if (optionCheckBox16 != null) {
                                                                                    id = ResourceIds.optionCheckBox17;
                                                                                    optionCheckBox17 = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (optionCheckBox17 != null) {
                                                                                        id = ResourceIds.optionCheckBox18;
                                                                                        optionCheckBox18 = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (optionCheckBox18 != null) {
                                                                                            id = ResourceIds.optionCheckBox19;
                                                                                            optionCheckBox19 = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (optionCheckBox19 != null) {
                                                                                                id = ResourceIds.optionCheckBox20;
                                                                                                optionCheckBox20 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (optionCheckBox20 != null) {
                                                                                                // From here the indentation stops growing, but each
                                                                                                // if still nests inside the previous one; the braces
                                                                                                // after the constructor call close them in reverse.
                                                                                                id = ResourceIds.optionCheckBox21;
                                                                                                optionCheckBox21 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (optionCheckBox21 != null) {
                                                                                                id = ResourceIds.optionCheckBox22;
                                                                                                optionCheckBox22 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (optionCheckBox22 != null) {
                                                                                                // Lookups 26 to 36 cover formattedInput1 to
                                                                                                // formattedInput11; input n is lookup n + 25.
                                                                                                id = ResourceIds.formattedInput1;
                                                                                                formattedInput1 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (formattedInput1 != null) {
                                                                                                id = ResourceIds.formattedInput2;
                                                                                                formattedInput2 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (formattedInput2 != null) {
                                                                                                id = ResourceIds.formattedInput3;
                                                                                                formattedInput3 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (formattedInput3 != null) {
                                                                                                id = ResourceIds.formattedInput4;
                                                                                                formattedInput4 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (formattedInput4 != null) {
                                                                                                id = ResourceIds.formattedInput5;
                                                                                                formattedInput5 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (formattedInput5 != null) {
                                                                                                id = ResourceIds.formattedInput6;
                                                                                                formattedInput6 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (formattedInput6 != null) {
                                                                                                id = ResourceIds.formattedInput7;
                                                                                                formattedInput7 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (formattedInput7 != null) {
                                                                                                id = ResourceIds.formattedInput8;
                                                                                                formattedInput8 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (formattedInput8 != null) {
                                                                                                id = ResourceIds.formattedInput9;
                                                                                                formattedInput9 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (formattedInput9 != null) {
                                                                                                id = ResourceIds.formattedInput10;
                                                                                                formattedInput10 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (formattedInput10 != null) {
                                                                                                id = ResourceIds.formattedInput11;
                                                                                                formattedInput11 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (formattedInput11 != null) {
                                                                                                // Lookups 37 to 45 cover imageView1 to imageView9;
                                                                                                // image n is lookup n + 36.
                                                                                                id = ResourceIds.imageView1;
                                                                                                imageView1 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (imageView1 != null) {
                                                                                                id = ResourceIds.imageView2;
                                                                                                imageView2 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (imageView2 != null) {
                                                                                                id = ResourceIds.imageView3;
                                                                                                imageView3 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (imageView3 != null) {
                                                                                                id = ResourceIds.imageView4;
                                                                                                imageView4 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (imageView4 != null) {
                                                                                                id = ResourceIds.imageView5;
                                                                                                imageView5 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (imageView5 != null) {
                                                                                                id = ResourceIds.imageView6;
                                                                                                imageView6 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (imageView6 != null) {
                                                                                                id = ResourceIds.imageView7;
                                                                                                imageView7 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (imageView7 != null) {
                                                                                                id = ResourceIds.imageView8;
                                                                                                imageView8 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (imageView8 != null) {
                                                                                                id = ResourceIds.imageView9;
                                                                                                imageView9 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (imageView9 != null) {
                                                                                                // Lookups 46 to 55 cover the ten layout blocks;
                                                                                                // block n is lookup n + 45.
                                                                                                id = ResourceIds.layoutBlock1;
                                                                                                layoutBlock1 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (layoutBlock1 != null) {
                                                                                                id = ResourceIds.layoutBlock2;
                                                                                                layoutBlock2 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (layoutBlock2 != null) {
                                                                                                // Lookup 48 uses ResourceIds.sharedLayoutBlock for
                                                                                                // layoutBlock3, so an absent block 3 is reported
                                                                                                // under that id's resource name, not one mentioning
                                                                                                // layoutBlock3. RadioOptionsBinding looks up the
                                                                                                // same id for its layoutBlock2.
                                                                                                id = ResourceIds.sharedLayoutBlock;
                                                                                                layoutBlock3 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (layoutBlock3 != null) {
                                                                                                id = ResourceIds.layoutBlock4;
                                                                                                layoutBlock4 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (layoutBlock4 != null) {
                                                                                                id = ResourceIds.layoutBlock5;
                                                                                                layoutBlock5 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (layoutBlock5 != null) {
                                                                                                id = ResourceIds.layoutBlock6;
                                                                                                layoutBlock6 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (layoutBlock6 != null) {
                                                                                                id = ResourceIds.layoutBlock7;
                                                                                                layoutBlock7 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (layoutBlock7 != null) {
                                                                                                id = ResourceIds.layoutBlock8;
                                                                                                layoutBlock8 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (layoutBlock8 != null) {
                                                                                                id = ResourceIds.layoutBlock9;
                                                                                                layoutBlock9 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (layoutBlock9 != null) {
                                                                                                id = ResourceIds.layoutBlock10;
                                                                                                layoutBlock10 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (layoutBlock10 != null) {
                                                                                                // Lookups 56 to 59 are choiceGroup, titleText,
                                                                                                // formattedText and footerText.
                                                                                                id = ResourceIds.choiceGroup;
                                                                                                choiceGroup = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (choiceGroup != null) {
                                                                                                id = ResourceIds.titleText;
                                                                                                titleText = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (titleText != null) {
                                                                                                id = ResourceIds.formattedText;
                                                                                                formattedText = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (formattedText != null) {
                                                                                                // Lookup 59, the last one. If footerText alone is
                                                                                                // absent, all 58 earlier views were found, yet no
                                                                                                // binding is returned.
                                                                                                id = ResourceIds.footerText;
                                                                                                footerText = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (footerText != null) {
                                                                                                // The root is cast to FrameLayout only after every
                                                                                                // child is found, so a root of another type passes
                                                                                                // all 59 lookups and then fails here with
                                                                                                // ClassCastException. Arguments follow the
                                                                                                // constructor's parameter order, not the field
                                                                                                // order.
                                                                                                return new FormSettingsBinding((FrameLayout) rootView,
                                                                                                        headerLayout,
                                                                                                        enableSwitch,
                                                                                                        actionButton,
                                                                                                        optionCheckBox1,
                                                                                                        optionCheckBox2,
                                                                                                        optionCheckBox3,
                                                                                                        optionCheckBox4,
                                                                                                        optionCheckBox5,
                                                                                                        optionCheckBox6,
                                                                                                        optionCheckBox7,
                                                                                                        optionCheckBox8,
                                                                                                        optionCheckBox9,
                                                                                                        optionCheckBox10,
                                                                                                        optionCheckBox11,
                                                                                                        optionCheckBox12,
                                                                                                        optionCheckBox13,
                                                                                                        optionCheckBox14,
                                                                                                        optionCheckBox15,
                                                                                                        optionCheckBox16,
                                                                                                        optionCheckBox17,
                                                                                                        optionCheckBox18,
                                                                                                        optionCheckBox19,
                                                                                                        optionCheckBox20,
                                                                                                        optionCheckBox21,
                                                                                                        optionCheckBox22,
                                                                                                        formattedInput1,
                                                                                                        formattedInput2,
                                                                                                        formattedInput3,
                                                                                                        formattedInput4,
                                                                                                        formattedInput5,
                                                                                                        formattedInput6,
                                                                                                        formattedInput7,
                                                                                                        formattedInput8,
                                                                                                        formattedInput9,
                                                                                                        formattedInput10,
                                                                                                        formattedInput11,
                                                                                                        imageView1,
                                                                                                        imageView2,
                                                                                                        imageView3,
                                                                                                        imageView4,
                                                                                                        imageView5,
                                                                                                        imageView6,
                                                                                                        imageView7,
                                                                                                        imageView8,
                                                                                                        imageView9,
                                                                                                        layoutBlock1,
                                                                                                        layoutBlock2,
                                                                                                        layoutBlock3,
                                                                                                        layoutBlock4,
                                                                                                        layoutBlock5,
                                                                                                        layoutBlock6,
                                                                                                        layoutBlock7,
                                                                                                        layoutBlock8,
                                                                                                        layoutBlock9,
                                                                                                        layoutBlock10,
                                                                                                        choiceGroup,
                                                                                                        titleText,
                                                                                                        formattedText,
                                                                                                        footerText);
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
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the numeric id into
        // its package:type/entry form; for an id the resources do not know, it throws
        // Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is a NullPointerException carrying the resource name, thrown before any
        // binding exists, so callers never see a partly filled object.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates the form and binds it in one call. The root of LayoutIds.formSettings must be a
     * FrameLayout containing all 59 ids, or bind throws.
     */
    public static FormSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false but a non-null parent still lets the inflater build
        // layout parameters for the new root from parent. With parent null, the root's layout
        // parameters from the resource are not applied.
        View root = inflater.inflate(LayoutIds.formSettings, parent, false);
        // Attaching is done by hand rather than through inflate so that root is the new view
        // itself; with attachToRoot true, inflate would return parent instead.
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true; otherwise this call throws
            // NullPointerException.
            parent.addView(root);
        }
        // bind runs after the optional addView, so a missing child throws with the new view
        // already attached to parent.
        return bind(root);
    }

    /**
     * Returns the view bind was given, as a FrameLayout. It is never null, because a null root
     * makes bind fail before any binding is built.
     */
    public FrameLayout getRoot() {
        return rootView;
    }
}
