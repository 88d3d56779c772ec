/*
 * Builds one dynamic shortcut per flag and publishes them through ShortcutManager. Each shortcut
 * reopens the calling activity's class with the shortcut action. It carries its flag as the
 * shortcut id extra and also as a boolean extra set to true.
 */
package app.shortcuts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

import app.resources.StringIds;

/**
 * Publishes the launcher shortcuts (watch TV, TV guide, radio, favourites, search) that IntentRouter
 * opens through the "open_from_shortcut" action; MainActivity calls it after the channels load (API 25+).
 */
public class ShortcutsUpdater {
    private static final String[] FLAGS = {"open_watch_tv", "open_tv_guide", "open_radio", "open_favorites", "open_search"};

    public void update(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        ShortcutManager manager = (ShortcutManager) activity.getSystemService(Context.SHORTCUT_SERVICE);
        if (manager != null) {
            // setDynamicShortcuts replaces all earlier dynamic shortcuts, so repeated calls leave
            // one set rather than duplicates.
            manager.setDynamicShortcuts(build(activity));
        }
    }

    @RequiresApi(Build.VERSION_CODES.N_MR1)
    private static List<ShortcutInfo> build(Activity activity) {
        // Labels pair with FLAGS by index, so both arrays must keep the same order; a shorter
        // labels array would throw ArrayIndexOutOfBoundsException.
        int[] labels = {StringIds.shortcutWatchTv, StringIds.menuTvGuide, StringIds.menuRadio, StringIds.menuFavorites, StringIds.menuSearch};
        List<ShortcutInfo> shortcuts = new ArrayList<>();
        for (int i = 0; i < FLAGS.length; i++) {
            Intent intent = new Intent(activity, activity.getClass());
            intent.setAction("open_from_shortcut");
            intent.putExtra("shortcut_id", FLAGS[i]);
            intent.putExtra(FLAGS[i], true);
            String label = activity.getString(labels[i]);
            shortcuts.add(new ShortcutInfo.Builder(activity, FLAGS[i]).setShortLabel(label).setIntent(intent).build());
        }
        return shortcuts;
    }
}
