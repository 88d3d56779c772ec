package co.cytero.videoapp.ui.welcome;

import co.cytero.videoapp.R;
import co.cytero.videoapp.remote.config.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The welcome carousel's pages: one per welcome message of the remote config, in the device's
 * language, or in English where a message lacks it.
 */
public class WelcomeResourcesFactory {

    private final String language;
    private final Settings settings;

    public WelcomeResourcesFactory(String language, Settings settings) {
        this.language = language;
        this.settings = settings;
    }

    public int getItemCount() {
        return settings.getWelcomeScreenMessages().size();
    }

    public int[] createLayouts() {
        int[] layouts = new int[getItemCount()];
        for (int i = 0; i < layouts.length; i++) {
            layouts[i] = R.layout.page_welcome;
        }
        return layouts;
    }

    public List<String> createStrings() {
        List<String> strings = new ArrayList<>();
        for (HashMap<String, String> message : settings.getWelcomeScreenMessages()) {
            String text = message.get(language);
            strings.add(text != null ? text : message.get("en"));
        }
        return strings;
    }
}
