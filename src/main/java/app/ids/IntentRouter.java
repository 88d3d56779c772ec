/*
 * Routes an incoming activity intent to the screen or playback it asks for. The action is checked
 * first. The show-in-activity action forwards to PlayerActivity, and VIEW sends the data URI to
 * DeepLinkHandler; both then fall through to the extras checks. The shortcut action reports usage,
 * opens a tab or the first playable channel, and returns. Extras are then tried in a fixed order
 * (guide entry, my-content payload, reminder watch, reminder catch-up, TelraTo, PVR portal), where
 * the first key found ends handling. Player-open and settings are tested last, and both can act on
 * one intent.
 */
package app.ids;

import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.content.NavigationTab;
import app.mycontent.MyContentEpgPayload;
import app.mycontent.ReminderManager;
import app.state.PlaybackPositions;
import app.util.FileLogger;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.Content;
import tv.perception.android.model.Epg;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerManager;
import telrato.TelraToFragment;

public abstract class IntentRouter {
    /**
     * intent is dereferenced at once for logging, so it must be non-null; fromOnCreate appears
     * only in the log line and does not change routing.
     */
    public static void handleIntent(FragmentActivity activity, Intent intent, boolean fromOnCreate) {
        FileLogger.logInfo("[LIFECYCLE] handle activity:" + activity + " intent:" + intent + " fromOnCreate:" + fromOnCreate + " extras:" + intent.getExtras() + " data:" + intent.getData());
        String action = intent.getAction();
        boolean openSettings = false;
        Bundle extras = intent.getExtras();
        // Keys removed further down are removed from the intent itself, since this extras bundle
        // is a copy.
        Uri data = intent.getData();
        if (action != null) {
            // This branch and the VIEW branch do not return, so the extras checks below still run
            // for the same intent.
            if (action.equals("tv.perception.android.SHOW_IN_ACTIVITY")) {
                PlayerActivity.startWithIntent(activity, intent);
            } else if (action.equals("android.intent.action.VIEW")) {
                if (data != null) {
                    // A URI fragment containing tv/play goes to the tv-play handler with only the
                    // fragment. Any other URI, including one with no fragment, goes whole as a
                    // string to handleDeepLink, and a VIEW intent without data does nothing here.
                    if (data.getFragment() != null && data.getFragment().contains("tv/play")) {
                        DeepLinkHandler.handleTvPlayUrl(activity, data.getFragment());
                    } else {
                        DeepLinkHandler.handleDeepLink(activity, data.toString());
                    }
                }
            } else if (action.equals("open_from_shortcut")) {
                if (extras != null) {
                    String string = extras.getString("shortcut_id", null);
                    if (!TextUtils.isEmpty(string)) {
                        // ShortcutManager exists only from API level 25, so older devices skip
                        // usage reporting; an empty or missing shortcut_id is never reported.
                        int sdkInt = Build.VERSION.SDK_INT;
                        if (sdkInt >= 25) {
                            ((ShortcutManager) activity.getSystemService("shortcut")).reportShortcutUsed(string);
                        }
                    }
                    // Only MainActivity has the bottom navigation used here. The flags are tried
                    // in order and only the first true one acts, with open_watch_tv opening the
                    // first playable channel at position 0 in fullscreen. With no flag set, or
                    // with another activity, nothing opens, and the branch returns either way.
                    if (activity instanceof MainActivity) {
                        if (extras.getBoolean("open_watch_tv")) {
                            PlayerManager.openChannel(activity, PlaybackPositions.getFirstPlayableChannelId(), 0L, null, false, PlayerManager.OpenMode.FULLSCREEN);
                        } else if (extras.getBoolean("open_tv_guide")) {
                            ((MainActivity) activity).bottomNavigation.navigateTo(NavigationTab.TV_GUIDE, null);
                        } else if (extras.getBoolean("open_radio")) {
                            ((MainActivity) activity).bottomNavigation.navigateTo(NavigationTab.RADIO, null);
                        } else if (extras.getBoolean("open_favorites")) {
                            ((MainActivity) activity).bottomNavigation.navigateTo(NavigationTab.FAVORITES, null);
                        } else if (extras.getBoolean("open_search")) {
                            ((MainActivity) activity).bottomNavigation.navigateTo(NavigationTab.SEARCH, null);
                        }
                    }
                }
                return;
            }
        }
        // The first six checks below each end handling with a return once their key is present,
        // even when nothing ends up opened.
        if (extras != null) {
            if (extras.getSerializable("extra_epg") != null) {
                EpgViewerFragment.Companion.openForEpg(activity.getSupportFragmentManager(), R.id.fragmentContainer, (Epg) extras.getSerializable("extra_epg"), null, null);
                // Removing the key stops a later pass over the same intent from showing the guide
                // entry again.
                intent.removeExtra("extra_epg");
                return;
            }
            // Reads the payload from the intent rather than the extras copy. When the flag test
            // skips it, the key stays on the intent and handling still ends.
            if (intent.getSerializableExtra("my_content_tag") != null) {
                // Skip when the activity was relaunched from the recent apps list
                if ((intent.getFlags() & 1048576) == 0) {
                    MyContentEpgPayload myContentEpgPayload = (MyContentEpgPayload) intent.getSerializableExtra("my_content_tag");
                    if (myContentEpgPayload != null) {
                        Epg epg = myContentEpgPayload.getEpg();
                        // The reminder is updated through ReminderManager with true before the
                        // guide entry opens; the same call comes first in both reminder branches
                        // below.
                        ReminderManager.instance.updateRemote(epg.getProfileContentId(), true);
                        EpgViewerFragment.Companion.openForEpg(activity.getSupportFragmentManager(), R.id.fragmentContainer, epg, null, null);
                        intent.removeExtra("my_content_tag");
                        return;
                    }
                    return;
                }
                return;
            }
            // Watch opens the event's channel at position 0, whereas catch-up below passes
            // epg.getStart() as the position.
            if (extras.getSerializable("ReminderWatch") != null) {
                Epg epg = (Epg) extras.getSerializable("ReminderWatch");
                if (epg != null) {
                    ReminderManager.instance.updateRemote(epg.getProfileContentId(), true);
                    PlayerManager.openChannel(activity, epg.getChannelId(), 0L, null, false, PlayerManager.OpenMode.FULLSCREEN);
                    intent.removeExtra("ReminderWatch");
                }
                return;
            }
            if (extras.getSerializable("ReminderCatchUp") != null) {
                Epg epg = (Epg) extras.getSerializable("ReminderCatchUp");
                if (epg != null) {
                    ReminderManager.instance.updateRemote(epg.getProfileContentId(), true);
                    PlayerManager.openChannel(activity, epg.getChannelId(), epg.getStart(), null, false, PlayerManager.OpenMode.FULLSCREEN);
                    intent.removeExtra("ReminderCatchUp");
                }
                return;
            }
            // Both navigation extras pass the whole extras bundle to the tab, so the destination
            // can read the other keys; activities other than MainActivity just return.
            if (extras.getBoolean(TelraToFragment.Companion.getOpenTelraToExtra())) {
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).bottomNavigation.navigateTo(NavigationTab.VOD, extras);
                    return;
                }
                return;
            }
            if (extras.getBoolean("EXTRA_OPEN_PVR_PORTAL")) {
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).bottomNavigation.navigateTo(NavigationTab.PVR, extras);
                    return;
                }
                return;
            }
            // OPEN_PLAYER has no return and its key is not removed, so the settings check below
            // still runs. A serialized Content is opened if present; otherwise the channel
            // CONTENT_ID is opened, with missing keys read as 0, 0L and false by Bundle defaults.
            if (extras.getBoolean("OPEN_PLAYER")) {
                int contentId = extras.getInt("CONTENT_ID");
                long position = extras.getLong("POSITION");
                Content content = extras.getSerializable("CONTENT") != null ? (Content) extras.getSerializable("CONTENT") : null;
                boolean hasPassword = extras.getBoolean("HAS_PASSWORD");
                if (content != null) {
                    PlayerManager.openContent(activity, content, position, hasPassword, PlayerManager.OpenMode.FULLSCREEN);
                } else {
                    PlayerManager.openChannel(activity, contentId, position, null, hasPassword, PlayerManager.OpenMode.FULLSCREEN);
                }
            }
            // Only the value 2 sets openSettings; any other value, or no key, leaves navigation
            // untouched.
            if (extras.containsKey("open_settings") && extras.getInt("open_settings") == 2) {
                openSettings = true;
            }
            if (openSettings) {
                ((MainActivity) activity).bottomNavigation.navigate(NavigationTab.SETTINGS, extras, false);
            }
        }
    }
}
