/*
 * Builds the language settings page as a radio list made in code: "auto" first, then one button
 * per language tag in the app's resource array. Each button's tag is its language tag, or null for
 * auto. A check saves the tag in PlayerSettings, applies it to CalendarSettings (or resets them
 * for auto) and recreates the activity, so every screen reloads its strings.
 */
package ui.theme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.Locale;

import app.binding.ProgressRadioBinding;
import app.ids.R;
import app.ids.ResourceIds2;
import app.resources.LayoutIds;
import app.settings.ToolbarFragment;
import app.state.PlayerSettings;
import app.util.CalendarSettings;

/**
 * The settings LANGUAGE page: the app's own languages plus "auto" (the system's). A choice is
 * saved, applied, and the screen is recreated in the new language.
 */
public class LanguageFragment extends ToolbarFragment {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no views after its
     * view is gone.
     */
    private ProgressRadioBinding binding;

    public static LanguageFragment newInstance() {
        return new LanguageFragment();
    }

    @Override
    public String getScreenTitle() {
        return getString(ResourceIds2.language);
    }

    @Override
    protected View getContentView() {
        return binding.container;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ProgressRadioBinding.inflate(inflater, container, false);
        waitForPreDraw(binding.getRoot());
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view tree so it is not kept alive by the fragment between views.
        binding = null;
    }

    private RadioButton createRadioButton(int id, String text, String tag) {
        // Inflated with attachToRoot false so the caller can add it to the group after setting its
        // id, text and tag.
        RadioButton button = (RadioButton) getLayoutInflater().inflate(LayoutIds.radio_button_row, binding.radioGroup, false);
        button.setId(id);
        button.setText(text);
        button.setTag(tag);
        String selected = PlayerSettings.getSelectedLanguageLocale();
        // The null-tag "auto" button is checked when no locale is saved; any other button is
        // checked only when its tag equals the saved one.
        button.setChecked(tag == null ? selected == null : tag.equals(selected));
        return button;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Empties the group first, so it holds only the buttons added below.
        binding.radioGroup.removeAllViews();
        binding.radioGroup.setOrientation(LinearLayout.VERTICAL);
        // Id 0 for auto and i + 1 for tag i, so each button has its own id and checkedId finds
        // exactly one button.
        binding.radioGroup.addView(createRadioButton(0, getString(ResourceIds2.auto), null));
        String[] tags = getResources().getStringArray(R.array.settings_app_languages);
        for (int i = 0; i < tags.length; i++) {
            Locale locale = Locale.forLanguageTag(tags[i]);
            // The language is named in itself, so "de" reads "Deutsch" whatever the current
            // language is.
            binding.radioGroup.addView(createRadioButton(i + 1, locale.getDisplayLanguage(locale), tags[i]));
        }
        // Attached after the buttons are checked, so showing the list saves nothing.
        binding.radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton button = group.findViewById(checkedId);
            // Skips a cleared selection, for which no button is found, and any button that is not
            // checked.
            if (button == null || !button.isChecked()) {
                return;
            }
            String tag = (String) button.getTag();
            PlayerSettings.setSelectedLanguageLocale(tag);
            // Auto resets the calendar settings instead of fixing a locale.
            if (tag == null) {
                CalendarSettings.reset();
            } else {
                CalendarSettings.applyLocale(tag);
            }
            // Recreating the activity reloads the whole UI in the chosen language.
            requireActivity().recreate();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateProgress(ResourceIds2.language, 0);
    }

    @Override
    public void onResult(int requestCode, Bundle data) {
    }
}
