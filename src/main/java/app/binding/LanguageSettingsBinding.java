/*
 * Holds typed references to the views of the language_settings layout, found once so callers need
 * no findViewById. inflate builds the layout and passes its root to bind. bind looks up 23 child
 * views in a fixed order and builds the binding only when all of them are present, with the root
 * cast to LinearLayout. If any view is missing, bind throws NullPointerException naming the absent
 * id, so a layout edit that drops or renames an id fails at binding rather than at first use.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.switchmaterial.SwitchMaterial;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import tv.perception.android.R;

public final class LanguageSettingsBinding {
    /**
     * Typed as LinearLayout because bind casts the root view to that class; a layout whose root is
     * another view class fails there with ClassCastException.
     */
    @NonNull
    private final LinearLayout root;

    /**
     * Every public field below is final and non-null once bind returns, because bind throws before
     * construction if any lookup fails.
     */
    @NonNull
    public final LinearLayout audioLayout;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView epgTitlesHeader;

    @NonNull
    public final LinearLayout epgTitlesOptions;

    /**
     * The binding only references the title radio buttons. It neither groups them nor sets which
     * one is checked; that is left to the code using the binding.
     */
    @NonNull
    public final RadioButton foreignOriginalTitleButton;

    @NonNull
    public final RadioButton foreignTranslatedTitleButton;

    @NonNull
    public final CheckBox hearingImpairedCheckBox;

    @NonNull
    public final RadioButton localOriginalTitleButton;

    @NonNull
    public final RadioButton localTranslatedTitleButton;

    @NonNull
    public final LinearLayout originalTitlesLayout;

    @NonNull
    public final TextView primaryAudioText;

    @NonNull
    public final TextView primarySubtitleText;

    @NonNull
    public final TextView secondaryAudioText;

    @NonNull
    public final TextView secondarySubtitleText;

    @NonNull
    public final LinearLayout subtitleLanguagesLayout;

    @NonNull
    public final LinearLayout subtitlesLayout;

    /**
     * Because this field is typed SwitchMaterial, the layout must use that class for this id; a
     * plain Switch there would fail the cast in bind.
     */
    @NonNull
    public final SwitchMaterial subtitlesSwitch;

    @NonNull
    public final LinearLayout subtitlesSwitchRow;

    /**
     * Found among the root's descendants, not as the root itself, so getRoot returns the
     * LinearLayout that encloses it.
     */
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    public final CheckBox visuallyImpairedCheckBox;

    @NonNull
    public final RadioButton vodOriginalTitleButton;

    @NonNull
    public final LinearLayout vodTitlesOptions;

    @NonNull
    public final RadioButton vodTranslatedTitleButton;

    /**
     * Only bind calls this private constructor, after every lookup has succeeded, so no field can
     * be null. The arguments are stored unchanged.
     */
    private LanguageSettingsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout audioLayout, @NonNull LinearLayout contentLayout, @NonNull TextView epgTitlesHeader, @NonNull LinearLayout epgTitlesOptions, @NonNull RadioButton foreignOriginalTitleButton, @NonNull RadioButton foreignTranslatedTitleButton, @NonNull CheckBox hearingImpairedCheckBox, @NonNull RadioButton localOriginalTitleButton, @NonNull RadioButton localTranslatedTitleButton, @NonNull LinearLayout originalTitlesLayout, @NonNull TextView primaryAudioText, @NonNull TextView primarySubtitleText, @NonNull TextView secondaryAudioText, @NonNull TextView secondarySubtitleText, @NonNull LinearLayout subtitleLanguagesLayout, @NonNull LinearLayout subtitlesLayout, @NonNull SwitchMaterial subtitlesSwitch, @NonNull LinearLayout subtitlesSwitchRow, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull CheckBox visuallyImpairedCheckBox, @NonNull RadioButton vodOriginalTitleButton, @NonNull LinearLayout vodTitlesOptions, @NonNull RadioButton vodTranslatedTitleButton) {
        this.root = rootView;
        this.audioLayout = audioLayout;
        this.contentLayout = contentLayout;
        this.epgTitlesHeader = epgTitlesHeader;
        this.epgTitlesOptions = epgTitlesOptions;
        this.foreignOriginalTitleButton = foreignOriginalTitleButton;
        this.foreignTranslatedTitleButton = foreignTranslatedTitleButton;
        this.hearingImpairedCheckBox = hearingImpairedCheckBox;
        this.localOriginalTitleButton = localOriginalTitleButton;
        this.localTranslatedTitleButton = localTranslatedTitleButton;
        this.originalTitlesLayout = originalTitlesLayout;
        this.primaryAudioText = primaryAudioText;
        this.primarySubtitleText = primarySubtitleText;
        this.secondaryAudioText = secondaryAudioText;
        this.secondarySubtitleText = secondarySubtitleText;
        this.subtitleLanguagesLayout = subtitleLanguagesLayout;
        this.subtitlesLayout = subtitlesLayout;
        this.subtitlesSwitch = subtitlesSwitch;
        this.subtitlesSwitchRow = subtitlesSwitchRow;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.visuallyImpairedCheckBox = visuallyImpairedCheckBox;
        this.vodOriginalTitleButton = vodOriginalTitleButton;
        this.vodTitlesOptions = vodTitlesOptions;
        this.vodTranslatedTitleButton = vodTranslatedTitleButton;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * With a null parent, the inflater has no parent to build layout params from, so the layout_
     * attributes on the layout's root element are not applied.
     */
    @NonNull
    public static LanguageSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; when it is true, parent is
     * dereferenced by addView.
     */
    @NonNull
    public static LanguageSettingsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so that inflate returns the layout's own root rather
        // than the parent, which bind needs; the parent still supplies the layout params.
        View root = inflater.inflate(R.layout.language_settings, parent, false);
        if (attachToParent) {
            // The root is added by hand after inflation, which attaches it just as inflate would
            // while keeping root pointing at the layout's own root view.
            parent.addView(root);
        }
        // bind is shared by inflate and by callers that already hold an inflated view.
        return bind(root);
    }

    /**
     * rootView must be the LinearLayout root of language_settings, whoever inflated it.
     */
    @NonNull
    public static LanguageSettingsBinding bind(@NonNull View rootView) {
        // id is assigned before each lookup, so after a break it names the view that was not
        // found.
        int id;
        // Leaving this labelled block by break skips construction and falls through to the error
        // path below; the only normal exit is the return at its end.
        missingId: {
            id = R.id.audioLayout;
            // findChildViewById searches the root's children and their descendants, not the root
            // itself. The result is cast to the declared type on assignment.
            LinearLayout audioLayout = ViewBindings.findChildViewById(rootView, id);
            if (audioLayout == null) {
                break missingId;
            }
            id = R.id.contentLayout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            // Example: if the layout lacks epgTitlesHeader, the first two lookups succeed and this
            // one returns null. break then leaves with id equal to R.id.epgTitlesHeader, and the
            // message names that entry.
            id = R.id.epgTitlesHeader;
            TextView epgTitlesHeader = ViewBindings.findChildViewById(rootView, id);
            if (epgTitlesHeader == null) {
                break missingId;
            }
            id = R.id.epgTitlesOptions;
            LinearLayout epgTitlesOptions = ViewBindings.findChildViewById(rootView, id);
            if (epgTitlesOptions == null) {
                break missingId;
            }
            id = R.id.foreignOriginalTitleButton;
            RadioButton foreignOriginalTitleButton = ViewBindings.findChildViewById(rootView, id);
            if (foreignOriginalTitleButton == null) {
                break missingId;
            }
            id = R.id.foreignTranslatedTitleButton;
            RadioButton foreignTranslatedTitleButton = ViewBindings.findChildViewById(rootView, id);
            if (foreignTranslatedTitleButton == null) {
                break missingId;
            }
            // A view with this id but of another class, such as a Switch in place of the CheckBox,
            // fails with ClassCastException here instead of taking the break path.
            id = R.id.hearingImpairedCheckBox;
            CheckBox hearingImpairedCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (hearingImpairedCheckBox == null) {
                break missingId;
            }
            id = R.id.localOriginalTitleButton;
            RadioButton localOriginalTitleButton = ViewBindings.findChildViewById(rootView, id);
            if (localOriginalTitleButton == null) {
                break missingId;
            }
            id = R.id.localTranslatedTitleButton;
            RadioButton localTranslatedTitleButton = ViewBindings.findChildViewById(rootView, id);
            if (localTranslatedTitleButton == null) {
                break missingId;
            }
            id = R.id.originalTitlesLayout;
            LinearLayout originalTitlesLayout = ViewBindings.findChildViewById(rootView, id);
            if (originalTitlesLayout == null) {
                break missingId;
            }
            id = R.id.primaryAudioText;
            TextView primaryAudioText = ViewBindings.findChildViewById(rootView, id);
            if (primaryAudioText == null) {
                break missingId;
            }
            id = R.id.primarySubtitleText;
            TextView primarySubtitleText = ViewBindings.findChildViewById(rootView, id);
            if (primarySubtitleText == null) {
                break missingId;
            }
            id = R.id.secondaryAudioText;
            TextView secondaryAudioText = ViewBindings.findChildViewById(rootView, id);
            if (secondaryAudioText == null) {
                break missingId;
            }
            id = R.id.secondarySubtitleText;
            TextView secondarySubtitleText = ViewBindings.findChildViewById(rootView, id);
            if (secondarySubtitleText == null) {
                break missingId;
            }
            id = R.id.subtitleLanguagesLayout;
            LinearLayout subtitleLanguagesLayout = ViewBindings.findChildViewById(rootView, id);
            if (subtitleLanguagesLayout == null) {
                break missingId;
            }
            id = R.id.subtitlesLayout;
            LinearLayout subtitlesLayout = ViewBindings.findChildViewById(rootView, id);
            if (subtitlesLayout == null) {
                break missingId;
            }
            id = R.id.subtitlesSwitch;
            SwitchMaterial subtitlesSwitch = ViewBindings.findChildViewById(rootView, id);
            if (subtitlesSwitch == null) {
                break missingId;
            }
            id = R.id.subtitlesSwitchRow;
            LinearLayout subtitlesSwitchRow = ViewBindings.findChildViewById(rootView, id);
            if (subtitlesSwitchRow == null) {
                break missingId;
            }
            // The swipe layout is searched like any other child; nothing here ties it to the audio
            // or subtitle sections beside it.
            id = R.id.swipeRefreshLayout;
            SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }
            id = R.id.visuallyImpairedCheckBox;
            CheckBox visuallyImpairedCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (visuallyImpairedCheckBox == null) {
                break missingId;
            }
            id = R.id.vodOriginalTitleButton;
            RadioButton vodOriginalTitleButton = ViewBindings.findChildViewById(rootView, id);
            if (vodOriginalTitleButton == null) {
                break missingId;
            }
            id = R.id.vodTitlesOptions;
            LinearLayout vodTitlesOptions = ViewBindings.findChildViewById(rootView, id);
            if (vodTitlesOptions == null) {
                break missingId;
            }
            // This is the last lookup; passing its check means all 23 views were found.
            id = R.id.vodTranslatedTitleButton;
            RadioButton vodTranslatedTitleButton = ViewBindings.findChildViewById(rootView, id);
            if (vodTranslatedTitleButton == null) {
                break missingId;
            }
            // The arguments follow the field order, which is alphabetical by id; new views must
            // keep that order. The cast of rootView to LinearLayout happens only here, so a wrong
            // root class fails after every child was already found.
            return new LanguageSettingsBinding((LinearLayout) rootView, audioLayout, contentLayout, epgTitlesHeader, epgTitlesOptions, foreignOriginalTitleButton, foreignTranslatedTitleButton, hearingImpairedCheckBox, localOriginalTitleButton, localTranslatedTitleButton, originalTitlesLayout, primaryAudioText, primarySubtitleText, secondaryAudioText, secondarySubtitleText, subtitleLanguagesLayout, subtitlesLayout, subtitlesSwitch, subtitlesSwitchRow, swipeRefreshLayout, visuallyImpairedCheckBox, vodOriginalTitleButton, vodTitlesOptions, vodTranslatedTitleButton);
        }
        // Reached only through a break; getResourceName turns the numeric id into its
        // package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is thrown as an unchecked exception, so callers need no try block; it
        // surfaces as soon as bind runs.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
