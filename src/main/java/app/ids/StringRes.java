/*
 * A table of string resource ids, each copied from the R.string entry with the same name. The
 * fields are not final, so callers read them at run time.
 */
package app.ids;

/**
 * Resource ids read by name; each field is valued from the generated R.
 */
public abstract class StringRes {
    /**
     * The bookmark messages come in pairs spelled two ways, for example bookmarkInFuture and
     * bookmark_in_future. Each spelling is its own R entry, so changing the text of one leaves the
     * other as it was.
     */
    public static int bookmark = R.string.bookmark;
    public static int bookmarkInFuture = R.string.bookmarkInFuture;
    public static int bookmarkOutsideTimeshift = R.string.bookmarkOutsideTimeshift;
    public static int bookmarkTooOld = R.string.bookmarkTooOld;
    public static int bookmark_in_future = R.string.bookmark_in_future;
    public static int bookmark_outside_pltv = R.string.bookmark_outside_pltv;
    public static int bookmark_outside_recording = R.string.bookmark_outside_recording;
    public static int bookmark_seek_event = R.string.bookmark_seek_event;
    public static int bookmarks = R.string.bookmarks;
    /**
     * A field name must match an existing R.string entry. Renaming a string resource without
     * renaming it here stops this class from compiling.
     */
    public static int channelListGesture = R.string.channelListGesture;
    public static int close = R.string.close;
    public static int content_category = R.string.content_category;
    public static int counterBookmarkLive = R.string.counterBookmarkLive;
    public static int counterBookmarkRecording = R.string.counterBookmarkRecording;
    public static int current_profile = R.string.current_profile;
    public static int errorNoStream = R.string.errorNoStream;
    public static int errorTitle = R.string.errorTitle;
    /**
     * The four floating_ strings are separate entries used for the floating player's states.
     */
    public static int floating_dismissed = R.string.floating_dismissed;
    public static int floating_hidden = R.string.floating_hidden;
    public static int floating_opened = R.string.floating_opened;
    public static int floating_position = R.string.floating_position;
    public static int last_watched = R.string.last_watched;
    public static int new_profile = R.string.new_profile;
    public static int new_profile_error = R.string.new_profile_error;
    public static int open_source = R.string.open_source;
    public static int open_source_floating = R.string.open_source_floating;
    public static int overlay_permission_denied = R.string.overlay_permission_denied;
    /**
     * player_exo and player_system are two separate labels, one per player choice.
     */
    public static int player_exo = R.string.player_exo;
    public static int player_system = R.string.player_system;
    public static int profiles_header = R.string.profiles_header;
    public static int profiles_title = R.string.profiles_title;
    public static int quality_auto = R.string.quality_auto;
    public static int radioScreenName = R.string.radioScreenName;
    public static int recent_recordings = R.string.recent_recordings;
    public static int reminders = R.string.reminders;
    public static int rented_content = R.string.rented_content;
    /**
     * switch_profile sits beside current_profile, new_profile and the profiles_ strings, each its
     * own resource.
     */
    public static int switch_profile = R.string.switch_profile;
}
