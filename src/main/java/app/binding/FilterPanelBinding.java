/*
 * Gives typed references to the child views of the filter_panel layout, so callers can reach each
 * widget without their own findViewById calls. inflate builds the view tree from
 * LayoutIds.filter_panel, adds it to a parent if asked, and passes the root to bind. bind looks up
 * every child by its ViewIds constant in one fixed order and stops at the first one that is
 * absent, throwing a NullPointerException that names it. Only when all children are present does
 * bind cast the root to RelativeLayout and hand the views to the private constructor, which stores
 * them in final fields; getRoot returns the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.switchmaterial.SwitchMaterial;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import tv.perception.android.views.FormattedAutoCompleteTextView;
import tv.perception.android.views.FormattedEditText;
import tv.perception.android.widgets.FOTextView;
import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, because the constructor is private and bind is the only caller in
 * the class. So every public field of a constructed binding points to a view that was found in the
 * tree, and the binding keeps no other state.
 */
public final class FilterPanelBinding {
    /**
     * This is the view passed to bind, not a child found by id. bind casts it to RelativeLayout,
     * so the layout's top element must be a RelativeLayout or a subclass; otherwise bind throws
     * ClassCastException after all the child lookups have already succeeded. Callers reach it only
     * through getRoot.
     */
    private final RelativeLayout rootView;

    /**
     * bind casts the view found under ViewIds.search_input to this custom type. The element with
     * that id in the layout must therefore be a FormattedAutoCompleteTextView or a subclass; any
     * other widget type there throws ClassCastException rather than the missing-view error.
     */
    public final FormattedAutoCompleteTextView searchInput;

    /**
     * Looked up under ViewIds.back_button. It shares the ImageButton type with clearButton, so the
     * compiler would not catch the two being swapped in the constructor call.
     */
    public final ImageButton backButton;

    public final ImageButton clearButton;

    /**
     * The seven chips are each required. bind tries filter_chip_1 through filter_chip_7 in numeric
     * order and fails on the first one that is absent, so a layout with only six chips throws an
     * error naming filter_chip_7.
     */
    public final Chip filterChip1;

    public final Chip filterChip2;

    public final Chip filterChip3;

    public final Chip filterChip4;

    public final Chip filterChip5;

    public final Chip filterChip6;

    public final Chip filterChip7;

    /**
     * bind casts the view under ViewIds.price_input to FormattedEditText. Renaming that element or
     * changing its type in the layout must be matched both in this field and in the cast.
     */
    public final FormattedEditText priceInput;

    public final ImageView iconImage;

    public final LinearLayout bottomLayout;

    /**
     * footerLayout and bottomLayout are consecutive lookups of the same type. If both are missing
     * from the layout, only footer_layout appears in the exception, because it is tried first.
     */
    public final LinearLayout footerLayout;

    /**
     * This is a RelativeLayout found by id below the root. It is a separate view from the root
     * itself and from panelLayout, even though all three share a type.
     */
    public final RelativeLayout contentLayout;

    /**
     * Cast to MaterialButton in bind. A plain Button under apply_button would fail that cast even
     * though it is a related widget.
     */
    public final MaterialButton applyButton;

    public final TextView captionText;

    public final ScrollView scrollView;

    /**
     * Declared before headline1, but bind looks up headline_1 first. The order of declarations
     * here says nothing about the lookup order or the constructor order.
     */
    public final FOTextView headline2;

    public final FOTextView headline1;

    /**
     * logo_image is looked up before icon_image. Both are ImageViews, as is statusImage, so the
     * compiler treats these three as interchangeable in the constructor call.
     */
    public final ImageView logoImage;

    public final TextView resultCount;

    public final Spinner sortSpinner;

    public final FOTextView summaryText;

    /**
     * The chips are looked up from the root rather than through this group. Their binding
     * therefore does not depend on whether the layout nests them inside it.
     */
    public final ChipGroup tagGroup;

    /**
     * enableSwitch and notifySwitch are both SwitchMaterial. bind looks up enable_switch well
     * before notify_switch, with other lookups in between.
     */
    public final SwitchMaterial enableSwitch;

    /**
     * The seven option rows follow the same pattern as the chips. They are looked up as
     * option_row_1 through option_row_7 in numeric order, each is required, and the sequence
     * starts right after clear_button.
     */
    public final LinearLayout optionRow1;

    public final LinearLayout optionRow2;

    public final LinearLayout optionRow3;

    public final LinearLayout optionRow4;

    public final LinearLayout optionRow5;

    public final LinearLayout optionRow6;

    public final LinearLayout optionRow7;

    public final TextView noteText;

    /**
     * valueLabel1 through valueLabel9 are nine TextViews, filled from value_label_1 through
     * value_label_9. Only their positions in the constructor's parameter list tie each view to its
     * field, so reordering those arguments would bind the wrong label without any compile error.
     */
    public final TextView valueLabel1;

    public final TextView valueLabel2;

    public final TextView valueLabel3;

    public final TextView valueLabel4;

    public final TextView valueLabel5;

    public final TextView valueLabel6;

    public final TextView valueLabel7;

    public final TextView valueLabel8;

    public final TextView valueLabel9;

    /**
     * spacer is the first view bind looks for. If the layout has no spacer, the exception names
     * spacer no matter what else is missing.
     */
    public final Space spacer;

    /**
     * panelLayout is one of three RelativeLayout references, along with contentLayout and the
     * root. panel_layout is looked up right after option_row_7.
     */
    public final RelativeLayout panelLayout;

    public final SwitchMaterial notifySwitch;

    public final TextView headerLabel;

    public final ImageView statusImage;

    public final TextView detailText;

    /**
     * hintText is the last lookup in bind. The cast of the root and the constructor call happen
     * only after this view has been found.
     */
    public final TextView hintText;

    /**
     * The parameters follow the order in which bind looks the views up, not the order of the field
     * declarations. Many of them share a type (TextView, LinearLayout, Chip, ImageView,
     * RelativeLayout). Any change to this list must therefore be mirrored in bind's call, argument
     * by argument, since a swap between views of the same type still compiles.
     */
    private FilterPanelBinding(
            RelativeLayout rootView, Space spacer, TextView headerLabel, Spinner sortSpinner,
            ImageButton backButton, ImageView logoImage, ImageView iconImage, MaterialButton applyButton,
            FormattedAutoCompleteTextView searchInput, TextView resultCount, FOTextView summaryText,
            Chip filterChip1, Chip filterChip2, Chip filterChip3, Chip filterChip4, Chip filterChip5,
            Chip filterChip6, Chip filterChip7, ImageButton clearButton, LinearLayout optionRow1,
            LinearLayout optionRow2, LinearLayout optionRow3, LinearLayout optionRow4, LinearLayout optionRow5,
            LinearLayout optionRow6, LinearLayout optionRow7, RelativeLayout panelLayout,
            LinearLayout footerLayout, LinearLayout bottomLayout, FormattedEditText priceInput,
            ChipGroup tagGroup, SwitchMaterial enableSwitch, RelativeLayout contentLayout,
            ScrollView scrollView, TextView noteText, SwitchMaterial notifySwitch, TextView valueLabel1,
            TextView valueLabel2, TextView valueLabel3, TextView valueLabel4, TextView valueLabel5,
            TextView valueLabel6, TextView valueLabel7, TextView valueLabel8, TextView valueLabel9,
            FOTextView headline1, FOTextView headline2, TextView captionText, ImageView statusImage,
            TextView detailText, TextView hintText) {
        // Each argument is stored unchanged, with no null check here. The guarantee that no field
        // is null comes from the checks in bind.
        this.rootView = rootView;
        this.spacer = spacer;
        this.headerLabel = headerLabel;
        this.sortSpinner = sortSpinner;
        this.backButton = backButton;
        this.logoImage = logoImage;
        this.iconImage = iconImage;
        this.applyButton = applyButton;
        this.searchInput = searchInput;
        this.resultCount = resultCount;
        this.summaryText = summaryText;
        this.filterChip1 = filterChip1;
        this.filterChip2 = filterChip2;
        this.filterChip3 = filterChip3;
        this.filterChip4 = filterChip4;
        this.filterChip5 = filterChip5;
        this.filterChip6 = filterChip6;
        this.filterChip7 = filterChip7;
        this.clearButton = clearButton;
        this.optionRow1 = optionRow1;
        this.optionRow2 = optionRow2;
        this.optionRow3 = optionRow3;
        this.optionRow4 = optionRow4;
        this.optionRow5 = optionRow5;
        this.optionRow6 = optionRow6;
        this.optionRow7 = optionRow7;
        this.panelLayout = panelLayout;
        this.footerLayout = footerLayout;
        this.bottomLayout = bottomLayout;
        this.priceInput = priceInput;
        this.tagGroup = tagGroup;
        this.enableSwitch = enableSwitch;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
        this.noteText = noteText;
        this.notifySwitch = notifySwitch;
        this.valueLabel1 = valueLabel1;
        this.valueLabel2 = valueLabel2;
        this.valueLabel3 = valueLabel3;
        this.valueLabel4 = valueLabel4;
        this.valueLabel5 = valueLabel5;
        this.valueLabel6 = valueLabel6;
        this.valueLabel7 = valueLabel7;
        this.valueLabel8 = valueLabel8;
        this.valueLabel9 = valueLabel9;
        this.headline1 = headline1;
        this.headline2 = headline2;
        this.captionText = captionText;
        this.statusImage = statusImage;
        this.detailText = detailText;
        this.hintText = hintText;
    }

    /**
     * Inflates the filter_panel layout and binds it. With attachToParent false, the view tree
     * comes back detached and the caller adds it later. With true, it is added to parent before
     * binding.
     */
    public static FilterPanelBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                         boolean attachToParent) {
        // attachToRoot is always false, so inflate returns the layout's own root rather than
        // parent; that root is what bind must receive and cast to RelativeLayout. parent is still
        // passed so the root gets layout parameters suited to that parent type. With a null
        // parent, the root element's layout attributes are not turned into parameters.
        View root = inflater.inflate(LayoutIds.filter_panel, parent, false);
        // If parent is null and attachToParent is true, this fails with a NullPointerException.
        // The root is added before bind runs, so if bind then throws, the inflated view is already
        // a child of parent.
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    /**
     * Checks that rootView contains every required child and wraps them all in a binding. Each
     * lookup uses ViewBindings.findChildViewById, which searches the descendants of rootView. Each
     * result is cast to its field type before the null check, so a view of the wrong type fails
     * with ClassCastException and an absent view fails with the NullPointerException at the end.
     */
    public static FilterPanelBinding bind(View rootView) {
        // id always holds the last id tried. Control leaves the nested ifs and reaches the code
        // after them only when a lookup returns null, and at that point id still names the view
        // that was not found.
        int id;
        id = ViewIds.spacer;
        // Casting a null result is legal in Java. The cast therefore throws only when a view with
        // this id exists but has an incompatible type.
        Space spacer = (Space)ViewBindings.findChildViewById(rootView, id);

        // Each level of nesting guards one lookup, and control reaches the next lookup only if
        // this view was found. Lookups therefore stop at the first missing view instead of
        // collecting all of the missing ones.
        if (spacer != null) {
            id = ViewIds.header_label;
            TextView headerLabel = (TextView)ViewBindings.findChildViewById(rootView, id);

            if (headerLabel != null) {
                id = ViewIds.sort_spinner;
                Spinner sortSpinner = (Spinner)ViewBindings.findChildViewById(rootView, id);

                if (sortSpinner != null) {
                    id = ViewIds.back_button;
                    ImageButton backButton = (ImageButton)ViewBindings.findChildViewById(rootView, id);

                    if (backButton != null) {
                        id = ViewIds.logo_image;
                        ImageView logoImage = (ImageView)ViewBindings.findChildViewById(rootView, id);

                        if (logoImage != null) {
                            id = ViewIds.icon_image;
                            ImageView iconImage = (ImageView)ViewBindings.findChildViewById(rootView, id);

                            if (iconImage != null) {
                                id = ViewIds.apply_button;
                                MaterialButton applyButton = (MaterialButton)ViewBindings.findChildViewById(rootView, id);

                                if (applyButton != null) {
                                    id = ViewIds.search_input;
                                    FormattedAutoCompleteTextView searchInput = (FormattedAutoCompleteTextView)ViewBindings.findChildViewById(rootView, id);

                                    if (searchInput != null) {
                                        id = ViewIds.result_count;
                                        TextView resultCount = (TextView)ViewBindings.findChildViewById(rootView, id);

                                        if (resultCount != null) {
                                            id = ViewIds.summary_text;
                                            FOTextView summaryText = (FOTextView)ViewBindings.findChildViewById(rootView, id);

                                            if (summaryText != null) {
                                                id = ViewIds.filter_chip_1;
                                                Chip filterChip1 = (Chip)ViewBindings.findChildViewById(rootView, id);

                                                if (filterChip1 != null) {
                                                    id = ViewIds.filter_chip_2;
                                                    Chip filterChip2 = (Chip)ViewBindings.findChildViewById(rootView, id);

                                                    if (filterChip2 != null) {
                                                        id = ViewIds.filter_chip_3;
                                                        Chip filterChip3 = (Chip)ViewBindings.findChildViewById(rootView, id);

                                                        if (filterChip3 != null) {
                                                            id = ViewIds.filter_chip_4;
                                                            Chip filterChip4 = (Chip)ViewBindings.findChildViewById(rootView, id);

                                                            // On the failure path: suppose filter_chip_1 through
                                                            // filter_chip_3 are found but filter_chip_4 is
                                                            // absent. This test is then false, no later lookups
                                                            // run, and the method reaches the throw with id
                                                            // equal to ViewIds.filter_chip_4.
                                                            if (filterChip4 != null) {
                                                                id = ViewIds.filter_chip_5;
                                                                Chip filterChip5 = (Chip)ViewBindings.findChildViewById(rootView, id);

                                                                if (filterChip5 != null) {
                                                                    id = ViewIds.filter_chip_6;
                                                                    Chip filterChip6 = (Chip)ViewBindings.findChildViewById(rootView, id);

                                                                    if (filterChip6 != null) {
                                                                        id = ViewIds.filter_chip_7;
                                                                        Chip filterChip7 = (Chip)ViewBindings.findChildViewById(rootView, id);

                                                                        if (filterChip7 != null) {
                                                                            id = ViewIds.clear_button;
                                                                            ImageButton clearButton = (ImageButton)ViewBindings.findChildViewById(rootView, id);

                                                                            if (clearButton != null) {
                                                                                id = ViewIds.option_row_1;
                                                                                LinearLayout optionRow1 = (LinearLayout)ViewBindings.findChildViewById(rootView, id);

                                                                                if (optionRow1 != null) {
                                                                                    id = ViewIds.option_row_2;
                                                                                    LinearLayout optionRow2 = (LinearLayout)ViewBindings.findChildViewById(rootView, id);

                                                                                    if (optionRow2 != null) {
                                                                                        id = ViewIds.option_row_3;
                                                                                        LinearLayout optionRow3 = (LinearLayout)ViewBindings.findChildViewById(rootView, id);

                                                                                        if (optionRow3 != null) {
                                                                                            id = ViewIds.option_row_4;
                                                                                            LinearLayout optionRow4 = (LinearLayout)ViewBindings.findChildViewById(rootView, id);

                                                                                            if (optionRow4 != null) {
                                                                                                id = ViewIds.option_row_5;
                                                                                                LinearLayout optionRow5 = (LinearLayout)ViewBindings.findChildViewById(rootView, id);

                                                                                                if (optionRow5 != null) {
                                                                                                    id = ViewIds.option_row_6;
                                                                                                    LinearLayout optionRow6 = (LinearLayout)ViewBindings.findChildViewById(rootView, id);

                                                                                                    if (optionRow6 != null) {
                                                                                                        id = ViewIds.option_row_7;
                                                                                                        LinearLayout optionRow7 = (LinearLayout)ViewBindings.findChildViewById(rootView, id);

                                                                                                        if (optionRow7 != null) {
                                                                                                            // panel_layout is looked up by id as a child. It is
                                                                                                            // not the root, which bind casts separately at the
                                                                                                            // very end.
                                                                                                            id = ViewIds.panel_layout;
                                                                                                            RelativeLayout panelLayout = (RelativeLayout)ViewBindings.findChildViewById(rootView, id);

                                                                                                            if (panelLayout != null) {
                                                                                                                id = ViewIds.footer_layout;
                                                                                                                LinearLayout footerLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, id);

                                                                                                                if (footerLayout != null) {
                                                                                                                    id = ViewIds.bottom_layout;
                                                                                                                    LinearLayout bottomLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, id);

                                                                                                                    if (bottomLayout != null) {
                                                                                                                        id = ViewIds.price_input;
                                                                                                                        FormattedEditText priceInput = (FormattedEditText)ViewBindings.findChildViewById(rootView, id);

                                                                                                                        if (priceInput != null) {
                                                                                                                            id = ViewIds.tag_group;
                                                                                                                            ChipGroup tagGroup = (ChipGroup)ViewBindings.findChildViewById(rootView, id);

                                                                                                                            if (tagGroup != null) {
                                                                                                                                id = ViewIds.enable_switch;
                                                                                                                                SwitchMaterial enableSwitch = (SwitchMaterial)ViewBindings.findChildViewById(rootView, id);

                                                                                                                                if (enableSwitch != null) {
                                                                                                                                    id = ViewIds.content_layout;
                                                                                                                                    RelativeLayout contentLayout = (RelativeLayout)ViewBindings.findChildViewById(rootView, id);

                                                                                                                                    if (contentLayout != null) {
                                                                                                                                        id = ViewIds.scroll_view;
                                                                                                                                        ScrollView scrollView = (ScrollView)ViewBindings.findChildViewById(rootView, id);

                                                                                                                                        if (scrollView != null) {
                                                                                                                                            id = ViewIds.note_text;
                                                                                                                                            TextView noteText = (TextView)ViewBindings.findChildViewById(rootView, id);

                                                                                                                                            if (noteText != null) {
                                                                                                                                                id = ViewIds.notify_switch;
                                                                                                                                                SwitchMaterial notifySwitch = (SwitchMaterial)ViewBindings.findChildViewById(rootView, id);

                                                                                                                                                if (notifySwitch != null) {
                                                                                                                                                    // From here on, the nine value labels are checked in
                                                                                                                                                    // numeric order, followed by the two headlines. A
                                                                                                                                                    // gap in the numbering in the layout stops the
                                                                                                                                                    // lookups at that number.
                                                                                                                                                    id = ViewIds.value_label_1;
                                                                                                                                                    TextView valueLabel1 = (TextView)ViewBindings.findChildViewById(rootView, id);

                                                                                                                                                    if (valueLabel1 != null) {
                                                                                                                                                        id = ViewIds.value_label_2;
                                                                                                                                                        TextView valueLabel2 = (TextView)ViewBindings.findChildViewById(rootView, id);

                                                                                                                                                        if (valueLabel2 != null) {
                                                                                                                                                            id = ViewIds.value_label_3;
                                                                                                                                                            TextView valueLabel3 = (TextView)ViewBindings.findChildViewById(rootView, id);

                                                                                                                                                            if (valueLabel3 != null) {
                                                                                                                                                                id = ViewIds.value_label_4;
                                                                                                                                                                TextView valueLabel4 = (TextView)ViewBindings.findChildViewById(rootView, id);

                                                                                                                                                                if (valueLabel4 != null) {
                                                                                                                                                                    id = ViewIds.value_label_5;
                                                                                                                                                                    TextView valueLabel5 = (TextView)ViewBindings.findChildViewById(rootView, id);

                                                                                                                                                                    if (valueLabel5 != null) {
                                                                                                                                                                        id = ViewIds.value_label_6;
                                                                                                                                                                        TextView valueLabel6 = (TextView)ViewBindings.findChildViewById(rootView, id);

                                                                                                                                                                        if (valueLabel6 != null) {
                                                                                                                                                                            id = ViewIds.value_label_7;
                                                                                                                                                                            TextView valueLabel7 = (TextView)ViewBindings.findChildViewById(rootView, id);

                                                                                                                                                                            if (valueLabel7 != null) {
                                                                                                                                                                                id = ViewIds.value_label_8;
                                                                                                                                                                                TextView valueLabel8 = (TextView)ViewBindings.findChildViewById(rootView, id);

                                                                                                                                                                                if (valueLabel8 != null) {
                                                                                                                                                                                    id = ViewIds.value_label_9;
                                                                                                                                                                                    TextView valueLabel9 = (TextView)ViewBindings.findChildViewById(rootView, id);

                                                                                                                                                                                    if (valueLabel9 != null) {
                                                                                                                                                                                        id = ViewIds.headline_1;
                                                                                                                                                                                        FOTextView headline1 = (FOTextView)ViewBindings.findChildViewById(rootView, id);

                                                                                                                                                                                        if (headline1 != null) {
                                                                                                                                                                                            id = ViewIds.headline_2;
                                                                                                                                                                                            FOTextView headline2 = (FOTextView)ViewBindings.findChildViewById(rootView, id);

                                                                                                                                                                                            if (headline2 != null) {
                                                                                                                                                                                                id = ViewIds.caption_text;
                                                                                                                                                                                                TextView captionText = (TextView)ViewBindings.findChildViewById(rootView, id);

                                                                                                                                                                                                if (captionText != null) {
                                                                                                                                                                                                    id = ViewIds.status_image;
                                                                                                                                                                                                    ImageView statusImage = (ImageView)ViewBindings.findChildViewById(rootView, id);

                                                                                                                                                                                                    if (statusImage != null) {
                                                                                                                                                                                                        id = ViewIds.detail_text;
                                                                                                                                                                                                        TextView detailText = (TextView)ViewBindings.findChildViewById(rootView, id);

                                                                                                                                                                                                        if (detailText != null) {
                                                                                                                                                                                                            id = ViewIds.hint_text;
                                                                                                                                                                                                            TextView hintText = (TextView)ViewBindings.findChildViewById(rootView, id);

                                                                                                                                                                                                            if (hintText != null) {
                                                                                                                                                                                                                // This line runs only when every lookup above has
                                                                                                                                                                                                                // succeeded. rootView itself is cast here, after all
                                                                                                                                                                                                                // its children are known to exist, so a layout whose
                                                                                                                                                                                                                // top element is not a RelativeLayout fails with
                                                                                                                                                                                                                // ClassCastException rather than a missing-view
                                                                                                                                                                                                                // message.
                                                                                                                                                                                                                return new FilterPanelBinding((RelativeLayout)rootView, spacer, headerLabel,
                                                                                                                                                                                                                        sortSpinner, backButton, logoImage, iconImage, applyButton, searchInput,
                                                                                                                                                                                                                        resultCount, summaryText, filterChip1, filterChip2, filterChip3,
                                                                                                                                                                                                                        filterChip4, filterChip5, filterChip6, filterChip7, clearButton,
                                                                                                                                                                                                                        optionRow1, optionRow2, optionRow3, optionRow4, optionRow5, optionRow6,
                                                                                                                                                                                                                        optionRow7, panelLayout, footerLayout, bottomLayout, priceInput,
                                                                                                                                                                                                                        tagGroup, enableSwitch, contentLayout, scrollView, noteText,
                                                                                                                                                                                                                        notifySwitch, valueLabel1, valueLabel2, valueLabel3, valueLabel4,
                                                                                                                                                                                                                        valueLabel5, valueLabel6, valueLabel7, valueLabel8, valueLabel9,
                                                                                                                                                                                                                        headline1, headline2, captionText, statusImage, detailText, hintText);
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
        // This line is reached only when some lookup returned null, because the success path
        // returns earlier. getResourceName turns the integer id into its full name, in
        // package:type/entry form, for the message. An id with no resource name would make it
        // throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first missing view appears in the message. If several are absent, each of the
        // others is reported only after the earlier one is added and bind runs again.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Returns the same object that was passed to bind, or that inflate produced, typed as
     * RelativeLayout.
     */
    public RelativeLayout getRoot( ) {
        return rootView;
    }
}
