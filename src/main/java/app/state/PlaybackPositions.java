/*
 * Keeps resume positions for live-timeshift channels, recordings and on-demand content in two
 * lists guarded by one lock. For the guest profile, savedPositions is the persistent store: it is
 * loaded lazily from disk, pruned of expired entries on each load and written back after changes.
 * For other profiles, savedPositions lives only in memory and sessionPositions is the list callers
 * see; replacePositions fills both, and the save methods put the newest session entry first. Most
 * public methods call loadPositions first, because savedPositions stays null until that runs.
 */
package app.state;

import app.util.FileLogger;
import app.util.ImageCache;

import app.content.Feature;
import app.content.PlaybackType;

import listeners.PositionListeners;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import tv.perception.android.App;
import tv.perception.android.model.ApiSavePosition;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Content;
import tv.perception.android.model.PlayPosition;
import tv.perception.android.model.PlayPositionPvr;
import tv.perception.android.model.PlayPositionTv;
import tv.perception.android.model.PlayPositionVod;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.player.PlayerManager;

public abstract class PlaybackPositions {

    /**
     * Guards both lists and the lazy load; loadPositions and savePositions take it again inside,
     * which Java's reentrant monitors allow.
     */
    private static final Object lock = new Object();

    /**
     * Null until loadPositions first runs; for guests it mirrors the object stored on disk.
     */
    private static ArrayList<PlayPosition> savedPositions;
    /**
     * The non-guest view of positions, most recent first; storeInSession leaves it untouched for
     * guests.
     */
    private static ArrayList<PlayPosition> sessionPositions = new ArrayList<>();

    /**
     * With moveToFirst, an existing entry with the same type and content id is removed and the new
     * one goes to index 0. Without it, the entry is replaced in place and keeps its rank. An entry
     * not yet present is inserted at index 0 either way.
     */
    private static void storeInSession(PlayPosition playPosition, boolean moveToFirst) {
        if (ProfileState.isGuest()) return;
        synchronized (lock) {
            ListIterator<PlayPosition> iterator = sessionPositions.listIterator();
            while (iterator.hasNext()) {
                PlayPosition sessionPosition = iterator.next();
                if (sessionPosition.getType() == playPosition.getType() && sessionPosition.getContentId() == playPosition.getContentId()) {
                    if (moveToFirst) {
                        iterator.remove();
                    } else {
                        iterator.set(playPosition);
                        return;
                    }
                    break;
                }
            }
            sessionPositions.add(0, playPosition);
        }
    }

    /**
     * Drops entries whose class is exactly PlayPosition and keeps subclass entries such as
     * timeshift, PVR and VOD positions. Guests match each entry from getPositions, a copy of
     * savedPositions, against savedPositions and persist only if something was removed. Other
     * profiles filter sessionPositions and nothing is saved.
     */
    public static void removeBasicPositions() {
        loadPositions();
        synchronized (lock) {
            if (ProfileState.isGuest()) {

                boolean positionsRemoved = false;
                // Iterating a copy lets the inner loop remove from savedPositions without breaking
                // this loop; the inner break stops at the first entry with the same type and id.
                for (PlayPosition favorite : (List<PlayPosition>) getPositions()) {
                    for (Iterator<PlayPosition> iterator = savedPositions.iterator(); iterator.hasNext(); ) {
                        PlayPosition savedPosition = iterator.next();
                        if (savedPosition.getType() == favorite.getType()) {
                            if (savedPosition.getContentId() == favorite.getContentId()) {
                                // An exact class comparison, so subclasses never match and are
                                // kept.
                                if (savedPosition.getClass() == PlayPosition.class) {
                                    iterator.remove();
                                    positionsRemoved = true;
                                }
                                break;
                            }
                        }
                    }
                }
                if (positionsRemoved) {
                    savePositions();
                }
            } else {
                for (Iterator<PlayPosition> iterator = sessionPositions.iterator(); iterator.hasNext(); ) {
                    PlayPosition savedPosition = iterator.next();
                    if (savedPosition.getClass() == PlayPosition.class) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Returns the position of the first entry matching the content type and id, or -1 for null
     * content or no match. It looks only at savedPositions.
     */
    public static long getSavedPosition(Content content) {
        loadPositions();
        synchronized (lock) {
            if (content != null) {
                for (PlayPosition savedPosition : savedPositions) {
                    if (savedPosition.getType() == content.getContentType() && savedPosition.getContentId() == content.getId()) {
                        return savedPosition.getPosition();
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Scans positions in list order for live or timeshift entries and returns the first channel
     * that is neither protected nor unplayable; returns 0 if none qualifies.
     */
    public static int getFirstPlayableChannelId() {
        loadPositions();
        synchronized (lock) {
            List<PlayPosition> positions = getPositions();
            for (PlayPosition position : positions) {
                if (position.getType() != PlaybackType.LIVE && position.getType() != PlaybackType.PLTV) continue;
                Channel channel = TvChannelCache.getChannelById(position.getContentId());
                if (channel.isProtected()) continue;
                if (channel.isPlayable()) return position.getContentId();
            }
        }
        return 0;
    }

    /**
     * Returns -1 when no timeshift position is stored for the channel.
     */
    public static long getPltvPosition(int channelId) {
        loadPositions();
        synchronized (lock) {
            for (PlayPosition savedPosition : savedPositions) {
                if (savedPosition.getType() == PlaybackType.PLTV && savedPosition.getContentId() == channelId) {
                    return savedPosition.getPosition();
                }
            }
        }
        return -1;
    }

    /**
     * Guests get a copy of savedPositions; other profiles get the sessionPositions list object
     * itself.
     */
    public static List getPositions() {
        loadPositions();
        if (ProfileState.isGuest()) {
            List list = new ArrayList<>();
            list.addAll(savedPositions);
            return list;
        } else {
            return sessionPositions;
        }
    }

    /**
     * Reads the "positions" object from disk only while savedPositions is null, and falls back to
     * an empty list when nothing, or something that is not an ArrayList, is found. For guests,
     * expiry pruning runs on every call and removes entries whose validUntil is before now; the
     * removal stays in memory until the next save.
     */
    private static void loadPositions() {
        synchronized (lock) {
            if (ProfileState.isGuest()) {
                Object obj = null;
                if (savedPositions == null) {
                    obj = ImageCache.loadObject(App.getContext(), "positions");
                    if (obj != null && obj instanceof ArrayList) {
                        savedPositions = (ArrayList<PlayPosition>) obj;
                        FileLogger.logInfo("[POSITIONS] loaded from disk: " + savedPositions.size());
                    } else {
                        savedPositions = new ArrayList<>();
                        FileLogger.logInfo("[POSITIONS] loaded none");
                    }
                }
                Iterator<PlayPosition> iterator = savedPositions.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getValidUntil() < System.currentTimeMillis()) {
                        FileLogger.logInfo("[POSITIONS] removing too old");
                        iterator.remove();
                    }
                }
            } else {
                // Non-guests start with an empty in-memory list; nothing is read from disk.
                if (savedPositions == null) {
                    savedPositions = new ArrayList<>();
                }
            }
        }
    }

    /**
     * Returns at once for the guest profile; for any other profile both lists are replaced with
     * empty ones, without taking the lock.
     */
    public static void clearGuestPositions() {
        if (ProfileState.isGuest()) return;
        sessionPositions = new ArrayList<>();
        savedPositions = new ArrayList<>();
    }

    // Returns the position to send to the server, or null for guests and when nothing was saved.
    public static ApiSavePosition createSavePosition(long position, PlaybackType type, int contentId, Content content) {
        // Nothing is saved unless the playback-positions feature is on. Live playback is recorded
        // only once the elapsed time since start reaches the catch-up window, and then as a
        // timeshift entry at 0. Timeshift stores the given offset. PVR and VOD go through
        // adjustContentPosition, which may reset the offset to 0.
        if (SessionState.hasFeature(Feature.PLAYBACK_POSITIONS)) {
            if (type == PlaybackType.LIVE && TvChannelCache.canPlay(contentId) && PlayerManager.getInstance().getEventReporter().getElapsedSinceStart() >= SessionState.getCatchupWindow()) {
                savePltvPosition(contentId, 0);
                if (!ProfileState.isGuest()) {
                    return new ApiSavePosition(0, type, contentId);
                }
            } else if (type == PlaybackType.PLTV && TvChannelCache.canPlay(contentId)) {
                savePltvPosition(contentId, position);
                if (!ProfileState.isGuest()) {
                    return new ApiSavePosition(position, type, contentId);
                }
            } else if (type == PlaybackType.PVR || type == PlaybackType.VOD) {
                if (content != null) {
                    if (content instanceof VodContent && ((VodContent) content).isLive()) {
                        position = 0;
                    }
                    long adjusted = adjustContentPosition(content, position);
                    if (!ProfileState.isGuest()) {
                        return new ApiSavePosition(adjusted, type, contentId);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Removes every matching entry, not just the first, then persists for guests. It loads
     * from disk first.
     */
    public static void removePositions(PlaybackType type, int recordingId) {
        loadPositions();
        synchronized (lock) {
            if (savedPositions != null) {
                for (Iterator<PlayPosition> iterator = savedPositions.iterator(); iterator.hasNext(); ) {
                    PlayPosition savedPosition = iterator.next();
                    if (savedPosition.getType() == type && savedPosition.getContentId() == recordingId) {
                        iterator.remove();
                    }
                }
            }
        }
        // Runs even when nothing matched; savePositions writes only for guests.
        savePositions();
    }

    /**
     * For each incoming entry, removes every saved entry with the same type and id and then
     * appends the new one, so each key appears once. The list is then sorted by PlayPosition's
     * natural order. sessionPositions becomes the given list object, and nothing is written to
     * disk here.
     */
    public static void replacePositions(ArrayList<PlayPosition> newPositions) {
        loadPositions();
        synchronized (lock) {
            for (PlayPosition newPosition : newPositions) {
                for (Iterator<PlayPosition> iterator = savedPositions.iterator(); iterator.hasNext(); ) {
                    PlayPosition savedPosition = iterator.next();
                    if (newPosition.getType() == savedPosition.getType() && newPosition.getContentId() == savedPosition.getContentId()) {
                        iterator.remove();
                    }
                }
                savedPositions.add(newPosition);
            }
            Collections.sort(savedPositions);
            sessionPositions = newPositions;
        }
    }

    /**
     * Replaces the first entry with the same type and id in each list without changing its slot,
     * then re-sorts savedPositions and persists for guests. No entry is added when none matches.
     * This method does not call loadPositions, so savedPositions must already be non-null.
     */
    public static void updatePosition(PlayPosition playPosition) {
        synchronized (lock) {
            if (!ProfileState.isGuest()) {
                ListIterator<PlayPosition> iterator = sessionPositions.listIterator();
                while (iterator.hasNext()) {
                    PlayPosition sessionPosition = iterator.next();
                    if (sessionPosition.getType() == playPosition.getType()) {
                        if (sessionPosition.getContentId() == playPosition.getContentId()) {
                            iterator.set(playPosition);
                            break;
                        }
                    }
                }
            }
            ListIterator<PlayPosition> iterator = savedPositions.listIterator();
            while (iterator.hasNext()) {
                PlayPosition savedPosition = iterator.next();
                if (savedPosition.getType() == playPosition.getType()) {
                    if (savedPosition.getContentId() == playPosition.getContentId()) {
                        iterator.set(playPosition);
                        break;
                    }
                }
            }
            Collections.sort(savedPositions);
        }
        savePositions();
    }

    /**
     * Disk writes happen only for the guest profile.
     */
    private static void savePositions() {
        synchronized (lock) {
            if (ProfileState.isGuest()) {
                ImageCache.saveObject(App.getContext(), "positions", savedPositions);
            }
        }
    }

    /**
     * Resets to 0 for live VOD, for positions under 180000, and for positions past the larger of
     * duration minus 600000 or 92% of duration. For duration 3,600,000 the cutoff is
     * max(3,000,000, 3,312,000) = 3,312,000, so 3,400,000 saves 0 and 1,000,000 is kept. content
     * must be non-null; the result is stored on it, saved with moveToFirst, and listeners are
     * notified.
     */
    public static long adjustContentPosition(Content content, long position) {
        if ((content instanceof VodContent && ((VodContent) content).isLive()) || position < 180000 || position > Math.max(content.getDuration() - 600000, 0.92 * content.getDuration())) {
            position = 0;
        }
        content.setLastPlayedPosition(position);
        savePosition(content, true);
        PositionListeners.notifyChanged();
        return position;
    }

    public static void savePltvPosition(int channelId, long position) {
        loadPositions(); // Before we put in a new one, ensure guests have loaded their array from disk.
        synchronized (lock) {
            for (Iterator<PlayPosition> iterator = savedPositions.iterator(); iterator.hasNext(); ) {
                PlayPosition oldPosition = iterator.next();
                if (oldPosition.getType() == PlaybackType.PLTV && oldPosition.getContentId() == channelId) {
                    iterator.remove();
                }
            }
            // Position 0 never expires; otherwise the entry expires at recording start plus the
            // offset, and after that loadPositions prunes it for guests.
            long validUntil = position == 0 ? Long.MAX_VALUE : SessionState.getRecordingStart() + position;
            PlayPositionTv playPositionTv = new PlayPositionTv(PlaybackType.PLTV, channelId, position, validUntil, System.currentTimeMillis());
            // Goes first in savedPositions and is moved to the front of the session list.
            savedPositions.add(0, playPositionTv);
            savePositions();
            storeInSession(playPositionTv, true);
        }
        PositionListeners.notifyChanged();
    }

    /**
     * Builds the subtype that matches the content type, with PVR and VOD carrying their content
     * object. The casts require content of those types to be a PvrRecording or VodContent. All
     * saved entries with the same type and id are removed, and the new entry is put at the front.
     */
    public static void savePosition(Content content, boolean moveToFirst) {
        PlayPosition playPosition = new PlayPosition(content.getContentType(), content.getId(), content.getLastPlayedPosition(), Long.MAX_VALUE, System.currentTimeMillis());
        if (content.getContentType() == PlaybackType.PVR) {
            playPosition = new PlayPositionPvr(playPosition, (PvrRecording) content);
        } else if (content.getContentType() == PlaybackType.VOD) {
            playPosition = new PlayPositionVod(playPosition, (VodContent) content);
            if (((VodContent) content).isLive()) {
                playPosition.setPosition(0);
            }
        }
        // Loading runs before the list is touched, so a guest's disk list is merged into rather
        // than replaced.
        loadPositions();
        synchronized (lock) {
            for (Iterator<PlayPosition> iterator = savedPositions.iterator(); iterator.hasNext(); ) {
                PlayPosition oldPosition = iterator.next();
                if (oldPosition.getType() == content.getContentType() && oldPosition.getContentId() == content.getId()) {
                    iterator.remove();
                }
            }
            savedPositions.add(0, playPosition);
        }
        savePositions();
        storeInSession(playPosition, moveToFirst);
    }

    /**
     * Stores a PlayPositionTv, so removeBasicPositions keeps it.
     * Session entries only get their position changed in place; their expiry stays, and a missing
     * entry is not added.
     */
    public static void updatePltvPosition(int channelId, long position) {
        loadPositions();
        long validUntil = position == 0 ? Long.MAX_VALUE : SessionState.getRecordingStart() + position;
        PlayPosition playPositionTv = new PlayPositionTv(PlaybackType.PLTV, channelId, position, validUntil, System.currentTimeMillis());
        synchronized (lock) {
            for (Iterator<PlayPosition> iterator = savedPositions.iterator(); iterator.hasNext(); ) {
                PlayPosition oldPosition = iterator.next();
                if (oldPosition.getType() == PlaybackType.PLTV && oldPosition.getContentId() == channelId) {
                    iterator.remove();
                }
            }
            // Appended and then sorted, whereas savePltvPosition inserts at the front and also
            // reorders the session list.
            savedPositions.add(playPositionTv);
            Collections.sort(savedPositions);
            savePositions();
            // Guests stop here, since their only list is savedPositions.
            if (ProfileState.isGuest()) return;
            for (PlayPosition sessionPosition : sessionPositions) {
                if (sessionPosition.getType() == PlaybackType.PLTV) {
                    if (sessionPosition.getContentId() == channelId) {
                        sessionPosition.setPosition(position);
                    }
                }
            }
        }
    }
}
