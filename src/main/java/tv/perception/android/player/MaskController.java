/*
 * Tracks a list of timed masks (blackouts and content restrictions) against the player's current
 * time and tells a listener when to show or hide a mask over playback. Every entry point replaces
 * or merges the list, cancels the pending check, and calls handleSituation. That method finds the
 * mask covering the current time, starts or stops the restricted service, and then shows that mask
 * and posts a re-check for when it ends, hides a mask that no longer applies, or posts a re-check
 * for the next mask's start. The shared state maskStartMillis is zero when no mask is shown;
 * otherwise it holds the wall-clock time the mask appeared, which is used to report how long it
 * was visible. All checks go through one Handler and one Runnable, so removeCallbacks cancels
 * every pending check.
 */
package tv.perception.android.player;

import android.os.Handler;

import java.util.ArrayList;

import app.content.PlaybackType;
import app.resources.StringIds;
import app.util.FileLogger;
import tv.perception.android.App;
import tv.perception.android.model.Blackout;
import tv.perception.android.model.ContentRestriction;
import tv.perception.android.model.Mask;
import tv.perception.android.restrictions.RestrictedService;

public class MaskController {

    /**
     * Current masks, shared by every method. afterPing keeps only its ContentRestriction entries
     * and adds the fresh ping results to them.
     */
    private final ArrayList masks = new ArrayList();
    private final MaskListener listener;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the controller, so
     * every posted check runs on that thread.
     */
    private final Handler handler = new Handler();
    private String blackoutMessage;
    /**
     * The kind of mask last applied, so that onActivityResumed can show the same mask again.
     */
    private MaskType shownMaskType = MaskType.BLACKOUT;
    /**
     * Zero means no mask is shown. Any other value is the System.currentTimeMillis() at which the
     * current mask was first shown.
     */
    private long maskStartMillis;
    /**
     * A posted check re-evaluates the current list as a mid-stream event (startOfStream false).
     */
    private final Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            handleSituation(masks, false);
        }
    };

    public enum MaskType {
        BLACKOUT,
        RESTRICTED_CONTENT
    }

    public MaskController(MaskListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the start of the first mask in list order that begins strictly inside currentMask
     * and has not yet ended, so the next check lands where the later mask takes over. For example,
     * with current 100–200, another mask at 150–300 and time 120, the result is 150. Returns null
     * when currentMask is null or nothing overlaps.
     */
    private Long getOverlapEndTime(ArrayList<Mask> masks, Mask currentMask, long epgTimePoint) {
        if (currentMask != null) {
            for (int i = 0; i < masks.size(); i++) {
                Mask m = masks.get(i);
                if (currentMask.getStartTime() < m.getStartTime() && m.getStartTime() < currentMask.getEndTime() && epgTimePoint < m.getEndTime()) {
                    return m.getStartTime();
                }
            }
        }
        return null;
    }

    /**
     * doSchedulerHide true means a mask is newly shown and its start is stamped. False means a
     * mask that was already showing is re-applied and its original start time is kept.
     */
    private void scheduleMask(Mask currentMask, Long endTimeIfPresent, long epgTimePoint, PlayerManager player, boolean isRecording, boolean startOfStream, boolean doSchedulerHide) {
        // The overlap start is used only while it is still ahead of the current time; otherwise
        // the mask's own end is the target.
        long endMillis = endTimeIfPresent != null && endTimeIfPresent.longValue() > epgTimePoint ? endTimeIfPresent.longValue() : currentMask.getEndTime();
        long delay;
        if (isRecording) {
            // Recordings cap the target at the content duration. For example, an end widened to
            // Long.MAX_VALUE, a duration of 3,600,000 and a current time of 3,000,000 give a delay
            // of 600,000, and that check then finds the recording at its end.
            delay = Math.min(endMillis, player.getDuration()) - epgTimePoint;
        } else if (endMillis > epgTimePoint) {
            delay = endMillis - epgTimePoint;
        } else if (epgTimePoint > endMillis) {
            delay = epgTimePoint - endMillis;
        } else {
            delay = 0L;
        }
        FileLogger.logWarning("[MASK] " + (doSchedulerHide ? " will be removed after:" : " resched. after:") + (delay / 1000) + " seconds. maskEndTIme:" + endMillis + " compareWithTime:" + epgTimePoint);
        maskStartMillis = doSchedulerHide ? System.currentTimeMillis() : maskStartMillis;
        // The mask is applied and a re-check posted; a delay of zero or less re-checks at once.
        long shownElapsed = getMaskElapsed();
        applyMask(currentMask, startOfStream);
        // Covers a mask that was already showing and has just been reduced to an unrestricted
        // restriction: the listener is told to hide it, with the time it was visible.
        if (!doSchedulerHide && maskStartMillis == 0) {
            listener.hideMask(shownElapsed);
        }
        handler.postDelayed(runnableCode, Math.max(0L, delay));
    }

    /**
     * A Blackout shows its message, and a restricted ContentRestriction shows the
     * restricted-programme text. An unrestricted one marks no mask as shown. Any other Mask
     * subtype changes nothing.
     */
    private void applyMask(Mask currentMask, boolean startOfStream) {
        FileLogger.logWarning("[MASK] currentMask:" + currentMask + " startOfStream:" + startOfStream);
        if (currentMask instanceof Blackout) {
            // The message is kept so it can be shown again after the activity resumes.
            blackoutMessage = ((Blackout) currentMask).getMessage();
            shownMaskType = MaskType.BLACKOUT;
            listener.showMask(MaskType.BLACKOUT, blackoutMessage, startOfStream);
        } else if (currentMask instanceof ContentRestriction) {
            FileLogger.logWarning("[MASK] currentMask:" + currentMask.isRestricted());
            if (currentMask.isRestricted()) {
                // A restriction is named by the restricted-programme text the programme bar shows.
                shownMaskType = MaskType.RESTRICTED_CONTENT;
                listener.showMask(MaskType.RESTRICTED_CONTENT, App.getContext().getString(StringIds.restricted_program), startOfStream);
            } else {
                // Zero here makes isMaskActive false and sends the next handleSituation into its
                // no-mask branch.
                maskStartMillis = 0L;
            }
        }
    }

    /**
     * startOfStream is true for resets and clears and false for posted checks, pings and resumes.
     * It decides whether a recording at its end hides the mask, and whether a leftover shown mask
     * is dropped without a hide call.
     */
    private void handleSituation(ArrayList<Mask> masks, boolean startOfStream) {
        PlayerManager player = PlayerManager.getInstance();
        // Only PVR playback counts as a recording, and its current time is compared against the
        // duration.
        boolean isRecording = player.getContentType() == PlaybackType.PVR;
        long compareWithTime = player.getCurrentTime();
        FileLogger.logWarning("[MASK] handleSituation startOfStream:" + startOfStream + " isRecording:" + isRecording + " compareWithTime:" + compareWithTime + " getCurrentTime:" + player.getCurrentTime() + " getContentDuration:" + player.getDuration() + " startOfStream:" + startOfStream);
        // A recording played to its end hides any shown mask
        if (isRecording && player.getCurrentTime() >= player.getDuration() && !startOfStream) {
            long elapsedAtEnd = getMaskElapsed();
            maskStartMillis = 0L;
            listener.hideMask(elapsedAtEnd);
            return;
        }
        Mask currentMask = null;
        // The last mask in list order that contains the time wins; the start is inclusive and the
        // end exclusive. For example, with A at 0–100, B at 50–150 and time 60, B is chosen.
        for (int i = 0; i < masks.size(); i++) {
            Mask m = masks.get(i);
            FileLogger.logWarning("[MASK] handleSituation mask getStartTime:" + m.getStartTime() + " compareWithTime:" + compareWithTime + " mask getEndTime():" + m.getEndTime() + " compareWithTime:" + compareWithTime + " in middle:" + (m.getStartTime() <= compareWithTime && m.getEndTime() > compareWithTime) + " mask:" + m);
            if (m.getStartTime() <= compareWithTime && m.getEndTime() > compareWithTime) {
                FileLogger.logWarning("[MASK] handleSituation display mask:" + m + " class:" + m.getClass());
                currentMask = m;
            }
        }
        // While a protected restriction covers the time, the restricted service runs. It is
        // stopped only when the player is not itself on protected content.
        boolean isOnRestrictedContent = isOnRestrictedContent(masks, compareWithTime);
        FileLogger.logWarning("[MASK] isOnRestrictedContent:" + isOnRestrictedContent + " player isLocked:" + player.isLockedContent() + " player isRestricted:" + player.isRestrictedContent() + " player isProtected:" + player.isProtectedContent());
        if (isOnRestrictedContent) {
            RestrictedService.start(App.getContext());
        } else if (!player.isProtectedContent()) {
            RestrictedService.stop(App.getContext());
        }
        Long endTimeIfPresent = getOverlapEndTime(masks, currentMask, compareWithTime);
        FileLogger.logWarning("[MASK] handleSituation display currentMask:" + (currentMask != null ? currentMask.getClass() : currentMask) + " overlapEndTime:" + endTimeIfPresent);
        // When a new stream starts with no covering mask, a stamp left from the previous stream is
        // cleared without calling hideMask, so the no-mask branch runs.
        if (startOfStream && maskStartMillis != 0 && currentMask == null) {
            FileLogger.logWarning("[MASK] Start of stream from mask to no mask.");
            maskStartMillis = 0L;
        }
        FileLogger.logWarning("[MASK] handleSituation inMaskFrom:" + maskStartMillis);
        // A mask is already shown: it is hidden if nothing covers the time any more; otherwise it
        // is re-applied and keeps its original start stamp.
        if (maskStartMillis != 0) {
            if (currentMask == null) {
                FileLogger.logWarning("[MASK] hiding...");
                long maskElapsedTime = getMaskElapsed();
                maskStartMillis = 0L;
                this.listener.hideMask(maskElapsedTime);
                return;
            }
            scheduleMask(currentMask, endTimeIfPresent, compareWithTime, player, isRecording, false, false);
            return;
        } else if (currentMask == null) {
            // The earliest mask that starts at or after now is scheduled, whatever its list position.
            long nextStart = Long.MAX_VALUE;
            for (int i2 = 0; i2 < masks.size(); i2++) {
                Mask m = masks.get(i2);
                if (m.getStartTime() >= compareWithTime && m.getStartTime() < nextStart) {
                    nextStart = m.getStartTime();
                }
            }
            // If no mask starts later, nothing is posted, and the controller waits for the next
            // public call. As an example, a next start of 5000 with a time of 2000 gives a delay
            // of 3000 ms.
            if (nextStart != Long.MAX_VALUE) {
                long delay = Math.max(0L, nextStart - compareWithTime);
                FileLogger.logWarning("[MASK] putting next to schedule after " + (delay / 1000) + " seconds.");
                this.handler.postDelayed(this.runnableCode, delay);
            }
            maskStartMillis = 0L;
            return;
        } else {
            // Nothing was shown and a mask now covers the time, so it is shown and its start is
            // stamped.
            scheduleMask(currentMask, endTimeIfPresent, compareWithTime, player, isRecording, startOfStream, true);
        }
    }

    /**
     * The first ContentRestriction in list order that covers the time decides the result through
     * isProtected (not isRestricted). Blackouts are ignored, and an empty list gives false.
     */
    private boolean isOnRestrictedContent(ArrayList<Mask> masks, long epgTimePoint) {
        for (int i = 0; i < masks.size(); i++) {
            Mask m = masks.get(i);
            if (m.getStartTime() <= epgTimePoint && m.getEndTime() > epgTimePoint && (m instanceof ContentRestriction)) {
                return ((ContentRestriction) m).isProtected();
            }
        }
        return false;
    }

    /**
     * The stamp is zeroed and the list emptied before evaluation, so handleSituation takes the
     * no-mask branch and posts nothing. It can still stop the restricted service.
     */
    public void clear() {
        FileLogger.logWarning("[MASK] clear requested");
        maskStartMillis = 0L;
        handler.removeCallbacks(runnableCode);
        masks.clear();
        handleSituation(masks, true);
    }

    /**
     * Milliseconds of wall-clock time since the current mask was shown, or 0 when none is shown.
     */
    public long getMaskElapsed() {
        if (maskStartMillis != 0) {
            return System.currentTimeMillis() - maskStartMillis;
        }
        return 0L;
    }

    /**
     * Returns whether a mask is shown once the new list has been evaluated as a stream start. A
     * null list evaluates as empty.
     */
    public boolean resetForPlayback(PlaybackType playbackType, ArrayList<Mask> masks) {
        FileLogger.logWarning("[MASK] resetForNewPlayback requested");
        maskStartMillis = 0L;
        handler.removeCallbacks(runnableCode);
        this.masks.clear();
        if (masks != null) {
            this.masks.addAll(masks);
            // For recordings, masks that reach or pass the content duration are widened to
            // Long.MAX_VALUE so they keep covering to the end. This changes the caller's Mask
            // objects, which are the same objects held in the list.
            if (playbackType == PlaybackType.PVR) {
                long contentDuration = PlayerManager.getInstance().getContent().getDuration();
                for (int i = 0; i < masks.size(); i++) {
                    Mask m = masks.get(i);
                    if (m.getEndTime() >= contentDuration) {
                        m.setEndTime(Long.MAX_VALUE);
                    }
                }
            }
        }
        handleSituation(this.masks, true);
        return maskStartMillis != 0;
    }

    /**
     * Only acts when a mask is shown; the listener is asked again with startOfStream false.
     */
    public void onActivityResumed() {
        FileLogger.logWarning("[MASK] onActivityResumed shouldBeDisplayed():" + isMaskActive());
        if (isMaskActive()) {
            // Re-shown as the kind of mask last applied.
            listener.showMask(shownMaskType, shownMaskType == MaskType.RESTRICTED_CONTENT ? App.getContext().getString(StringIds.restricted_program) : blackoutMessage, false);
        }
    }

    /**
     * Ignored for PVR. Otherwise the stored restrictions are kept and the ping's masks are added
     * after them, so earlier blackouts are replaced.
     */
    public void afterPing(PlaybackType playbackType, ArrayList<Mask> masks) {
        if (playbackType != PlaybackType.PVR) {
            handler.removeCallbacks(runnableCode);
            ArrayList<Mask> restrictions = new ArrayList<>();
            for (int i = 0; i < this.masks.size(); i++) {
                Mask mask = (Mask) this.masks.get(i);
                if (mask instanceof ContentRestriction) {
                    restrictions.add(mask);
                }
            }
            this.masks.clear();
            this.masks.addAll(restrictions);
            FileLogger.logWarning("[MASK] afterPing requested with masks:" + masks);
            if (masks != null) {
                this.masks.addAll(masks);
                handleSituation(this.masks, false);
            } else if (maskStartMillis != 0) {
                long elapsed = getMaskElapsed();
                maskStartMillis = 0L;
                listener.hideMask(elapsed);
            }
        }
    }

    public boolean isMaskActive() {
        return maskStartMillis != 0;
    }

    /**
     * The start stamp of a shown mask is moved to now, so the elapsed time counts from the resume.
     * Then the list is re-evaluated.
     */
    public void resumeMasks() {
        if (maskStartMillis != 0) {
            maskStartMillis = System.currentTimeMillis();
        }
        handler.removeCallbacks(runnableCode);
        handleSituation(masks, false);
    }

    /**
     * hideMask receives the milliseconds the mask was visible, as taken from getMaskElapsed.
     */
    public interface MaskListener {
        void showMask(MaskType maskType, String message, boolean isStartOfStream);

        void hideMask(long elapsedMs);
    }
}
