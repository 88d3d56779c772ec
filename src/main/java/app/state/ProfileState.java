/*
 * Static facade over per-session profile data: the active profile, the profile list, cached VOD
 * content, PVR recordings and albums, and reminders. Every accessor goes through getSession, so
 * these fields live on the instance returned by Session.getSettings. With no active profile,
 * profile-dependent answers fall back to PlayerSettings or fixed defaults, and a GUID of 0 marks
 * the guest. switchProfile clears the channel caches and positions before it stores the new
 * profile, so those steps still see the old profile.
 */
package app.state;

import app.content.Feature;
import app.content.GalleryScope;
import app.mycontent.ReminderManager;
import app.pvr.PvrViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.perception.android.App;
import tv.perception.android.model.Profile;
import tv.perception.android.model.PvrAlbum;
import tv.perception.android.model.vod.VodContent;

public class ProfileState {

    /**
     * getCurrentProfile fills this from PlayerSettings on demand; null means no stored profile.
     */
    private Profile currentProfile;
    private ArrayList<Profile> profiles;
    private ArrayList<VodContent> vodContents;

    /**
     * Set when albums arrive through setPvrAlbums and cleared by resetSession.
     */
    private boolean pvrSynced = false;
    private ArrayList pvrRecordings = new ArrayList<>();
    private ArrayList<PvrAlbum> pvrAlbums = new ArrayList<>();
    private ArrayList reminders = new ArrayList<>();

    public static void setPvrAlbums(ArrayList<PvrAlbum> pvrAlbums) {
        getSession().pvrSynced = true;
        getSession().pvrAlbums = pvrAlbums;
    }

    public static void setPvrRecordings(ArrayList pvrRecordings) {
        getSession().pvrRecordings = pvrRecordings;
    }

    /**
     * Caches are dropped and the session reset while the old profile is still current; reminders
     * and the tracker are reset next, and only then is the new profile stored in PlayerSettings
     * and in memory.
     */
    public static void switchProfile(Profile profile) {
        TvChannelCache.clear();
        ChannelCache.clearCache();
        PlaybackPositions.clearGuestPositions();

        resetSession();

        ReminderManager.instance.reload();
        App.getTracker().clear();
        PlayerSettings.setProfile(profile);
        getSession().currentProfile = profile;
    }

    public static void addPvrAlbum(PvrAlbum pvrAlbum) {
        getSession().pvrAlbums.add(pvrAlbum);
    }

    /**
     * Removes every entry with the same id and then appends, so the newest copy ends up last.
     */
    public static void addVodContent(VodContent vodContent) {
        if (getSession().vodContents == null) {
            getSession().vodContents = new ArrayList<>();
        }
        for (Iterator<VodContent> iterator = getSession().vodContents.iterator(); iterator.hasNext(); ) {
            VodContent vodContent1 = iterator.next();
            if (vodContent.getId() == vodContent1.getId()) {
                iterator.remove();
            }
        }
        getSession().vodContents.add(vodContent);
    }

    public static PvrAlbum findPvrAlbum(String albumId) {
        for (PvrAlbum pvrAlbum : getSession().pvrAlbums) {
            if (pvrAlbum.getId().equals(albumId)) {
                return pvrAlbum;
            }
        }
        return null;
    }

    /**
     * Returns only entries of type ALBUM, in stored order.
     */
    public static List getAlbums() {
        ArrayList<PvrAlbum> list = new ArrayList<>();
        for (Iterator<PvrAlbum> iterator = getSession().pvrAlbums.iterator(); iterator.hasNext(); ) {
            PvrAlbum pvrAlbum = iterator.next();
            if (pvrAlbum.getType() == GalleryScope.ALBUM) {
                list.add(pvrAlbum);
            }
        }
        return list;
    }

    /**
     * Falls back to the persisted GUID when no profile is loaded; isGuest treats 0 as the guest.
     */
    public static long getProfileGuid() {
        if (getCurrentProfile() != null) {
            return getCurrentProfile().getGuid();
        } else {
            return PlayerSettings.getProfileGuid();
        }
    }

    private static ProfileState getSession() {
        return Session.getSettings();
    }

    public static CharSequence getProfileName() {
        if (getCurrentProfile() != null) {
            return getCurrentProfile().getName();
        } else {
            return "";
        }
    }

    /**
     * Without a profile, the session's user token is returned in place of a profile password.
     */
    public static String getProfilePassword() {
        if (getCurrentProfile() != null) {
            return getCurrentProfile().getPassword();
        } else {
            return SessionState.getUserToken();
        }
    }

    /**
     * Checks the current profile first, then the list; returns null when neither matches or no
     * list is set.
     */
    public static Profile findProfile(long guid) {
        if (getCurrentProfile() != null) {
            if (getCurrentProfile().getGuid() == guid) {
                return getCurrentProfile();
            }
        }
        if (getSession().profiles != null) {
            for (Profile profile : getSession().profiles) {
                if (profile.getGuid() == guid) {
                    return profile;
                }
            }
        }
        return null;
    }

    public static ArrayList<Profile> getProfiles() {
        return getSession().profiles;
    }

    /**
     * Throws if setProfiles was never called, since profiles starts null.
     */
    public static int getProfileCount() {
        return getSession().profiles.size();
    }

    public static long getReminderTime() {
        if (getCurrentProfile() != null) {
            return getCurrentProfile().getDefaultReminderTime();
        } else {
            return PlayerSettings.getCachedTime();
        }
    }

    public static ArrayList<VodContent> getVodContents() {
        return getSession().vodContents;
    }

    public static ArrayList getRecordings() {
        return getSession().pvrRecordings;
    }

    /**
     * Retries PlayerSettings on each call while the stored value is null.
     */
    public static Profile getCurrentProfile() {
        if (getSession().currentProfile == null) {
            getSession().currentProfile = PlayerSettings.getProfile();
        }
        return getSession().currentProfile;
    }

    /**
     * Clears PVR and reminder data and stops PVR refreshing; the profile, the profile list and VOD
     * contents are kept.
     */
    public static void resetSession() {
        getSession().pvrSynced = false;
        getSession().pvrRecordings = new ArrayList<>();
        getSession().pvrAlbums = new ArrayList<>();
        getSession().reminders = new ArrayList<>();
        PvrViewModel.Companion.stopRefresh();
    }

    public static boolean areBookmarksHidden() {
        if (getCurrentProfile() != null) {
            return getCurrentProfile().isBookmarksHidden();
        }
        return false;
    }

    /**
     * Without a profile, restriction is checked against a fixed limit of 18.
     */
    public static boolean isContentRestricted(int rating) {
        if (getCurrentProfile() == null) {
            return Profile.isContentRestricted(18, rating);
        } else {
            return getCurrentProfile().isContentRestricted(rating);
        }
    }

    public static boolean isGuest() {
        return getProfileGuid() == 0;
    }

    public static boolean shouldShowProfiles() {
        // True when logged in, profiles are enabled and the current profile is the guest.
        return Session.isLoggedIn() && SessionState.hasFeature(Feature.PROFILES) && getProfileGuid() == 0;
    }

    /**
     * Iterates a copy while removing from the real list; index follows the real list and steps
     * back after each removal. With albums [a,b,b,c] and id b, index 1 is removed, the second b
     * moves to 1 and is removed, and c stays.
     */
    public static void removePvrAlbum(String id) {
        List<PvrAlbum> arrayList = new ArrayList(getSession().pvrAlbums);
        int index = 0;
        for (Iterator<PvrAlbum> iterator = arrayList.iterator(); iterator.hasNext(); ) {
            PvrAlbum pvrAlbum = iterator.next();
            if (pvrAlbum.getId().equals(id)) {
                getSession().pvrAlbums.remove(index--);
            }
            index++;
        }
    }

    public static void setReminders(ArrayList reminders) {
        getSession().reminders = reminders;
    }

    /**
     * Updates the current profile and every list entry with the same GUID; profiles must already
     * be set.
     */
    public static void setPassword(String password) {
        if (getCurrentProfile() == null) return;
        getCurrentProfile().setPassword(password);
        for (Profile profile : getSession().profiles) {
            if (profile.getGuid() == getProfileGuid()) {
                profile.setPassword(password);
            }
        }
    }

    public static void setProfiles(ArrayList<Profile> profiles) {
        getSession().profiles = profiles;
    }

    /**
     * Updates every album with the given id; does nothing while albums are null.
     */
    public static void setAlbumRecordings(String albumId, List recordings) {
        if (getSession().pvrAlbums == null) return;
        for (PvrAlbum pvrAlbum : getSession().pvrAlbums) {
            if (pvrAlbum.getId().equals(albumId)) {
                pvrAlbum.setRecordings(recordings);
            }
        }
    }

    public static void setVodContents(ArrayList<VodContent> vodContents) {
        getSession().vodContents = vodContents;
    }
}
