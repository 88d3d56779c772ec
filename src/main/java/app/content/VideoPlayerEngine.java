/*
 * Tracks which playback engine the app uses, and how that engine is named and stored.
 * getAvailableEngines lazily builds a cached list, and getSelected lazily picks the active engine
 * from it and caches that choice. select updates the cache and persists the choice through
 * PlayerSettings. Name conversion uses the constant names, while the display helpers return either
 * localized resource strings or fixed English labels.
 */
package app.content;

import android.content.Context;

import app.ids.StringRes;
import app.state.PlayerSettings;

import java.util.ArrayList;

public enum VideoPlayerEngine {
    SYSTEM("3"), EXO_PLAYER_2("8");

    private static ArrayList availableEngines;
    private static VideoPlayerEngine selectedEngine = null;

    private String code;

    VideoPlayerEngine(String code) {
        this.code = code;
    }

    public static VideoPlayerEngine fromName(String name) {
        if (name == null) {
            return null;
        }
        if (name.equals("SYSTEM")) {
            return SYSTEM;
        } else if (name.equals("EXO_PLAYER_2")) {
            return EXO_PLAYER_2;
        }
        return null;
    }

    /**
     * The list is created once and holds only EXO_PLAYER_2, because the entry just added keeps it
     * non-empty, so SYSTEM is not appended.
     */
    public static ArrayList getAvailableEngines() {
        if (availableEngines == null) {
            availableEngines = new ArrayList();
            availableEngines.add(EXO_PLAYER_2);
            if (availableEngines.isEmpty()) {
                availableEngines.add(SYSTEM);
            }
        }
        return availableEngines;
    }

    public static String[] getDisplayNames(Context context) {
        ArrayList engines = getAvailableEngines();
        int count = engines.size();
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = getDisplayName(context, (VideoPlayerEngine) engines.get(i));
        }
        return names;
    }

    /**
     * Computed once, then cached until select replaces it. With the one-entry list the default is
     * EXO_PLAYER_2, and because isCustomSelectionAllowed returns false the stored PlayerSettings
     * choice is not read, so the result is EXO_PLAYER_2.
     */
    public static VideoPlayerEngine getSelected() {
        if (selectedEngine == null) {
            ArrayList engines = getAvailableEngines();
            VideoPlayerEngine defaultEngine;
            if (engines.size() == 1) {
                defaultEngine = (VideoPlayerEngine) engines.get(0);
            } else {
                defaultEngine = fromName("EXO_PLAYER_2");
            }
            VideoPlayerEngine selectedFromSettings = null;
            if (isCustomSelectionAllowed()) {
                selectedFromSettings = PlayerSettings.getPlayerType();
            }
            // A stored engine is used only if it is among the available engines; otherwise the
            // default applies, or SYSTEM as a last resort.
            if (selectedFromSettings != null && engines.contains(selectedFromSettings)) {
                selectedEngine = selectedFromSettings;
            } else if (defaultEngine != null) {
                selectedEngine = defaultEngine;
            } else {
                selectedEngine = SYSTEM;
            }
        }
        return selectedEngine;
    }

    /**
     * Returns the selected engine's position in the available list, or 0 when it is absent, e.g.
     * after select(SYSTEM).
     */
    public static int getSelectedIndex() {
        ArrayList engines = getAvailableEngines();
        int count = engines.size();
        for (int i = 0; i < count; i++) {
            if (engines.get(i) == getSelected()) {
                return i;
            }
        }
        return 0;
    }

    public static String getSelectedDisplayName() {
        if (getSelected() == SYSTEM) {
            return "System";
        } else if (getSelected() == EXO_PLAYER_2) {
            return "ExoPlayer v2";
        }
        return "";
    }

    public String getCode() {
        return this.code;
    }

    public static String getDisplayName(Context context, VideoPlayerEngine engine) {
        if (engine.equals(SYSTEM)) {
            return context.getString(StringRes.player_system);
        } else if (engine.equals(EXO_PLAYER_2)) {
            return context.getString(StringRes.player_exo) + " v2";
        } else {
            return null;
        }
    }

    public static boolean isCustomSelectionAllowed() {
        return false;
    }

    /**
     * The index must lie within the available list, otherwise ArrayList.get throws
     * IndexOutOfBoundsException.
     */
    public static void selectByIndex(int index) {
        select((VideoPlayerEngine) getAvailableEngines().get(index));
    }

    public static void select(VideoPlayerEngine engine) {
        selectedEngine = engine;
        PlayerSettings.setPlayerType(engine);
    }

    /**
     * Inverse of fromName; a null engine throws NullPointerException from equals.
     */
    public static String toName(VideoPlayerEngine engine) {
        if (engine.equals(SYSTEM)) {
            return "SYSTEM";
        }
        if (engine.equals(EXO_PLAYER_2)) {
            return "EXO_PLAYER_2";
        }
        return null;
    }
}
