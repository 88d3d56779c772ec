/*
 * Gathers promo clips from the purchased pricing options of the VOD the player holds and serves
 * them head first from a concurrent queue. loadClips fills the queue once, and queuePopulated
 * blocks refilling until pollNext finds the queue empty. peek gives the clip to play, and pollNext
 * or skipCurrentOnError drops it.
 */
package app.playback;

import app.content.PlaybackType;

import app.util.FileLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import tv.perception.android.model.PromoClip;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.player.PlayerManager;

public class PromoClipQueue {
    private PlayerManager player;
    private Queue clips = new ConcurrentLinkedQueue();
    /**
     * Set when clips are added; cleared only by pollNext on an empty queue.
     */
    private boolean queuePopulated = false;

    public PromoClipQueue(PlayerManager player) {
        this.player = player;
    }

    public void clear() {
        loadClips();
        clips.clear();
    }

    public PromoClip peek() {
        return (PromoClip) clips.peek();
    }

    /**
     * Returns false with no player or non-VOD playback, otherwise whether a clip is at the head.
     * Clips from all purchased options are pooled in option order; unpurchased options and null
     * clip lists add nothing.
     */
    public boolean loadClips() {
        if ((player != null) && (player.getContentType() == PlaybackType.VOD)) {
            List<VodPricingOption> pricingOptions = ((VodContent) player.getContent()).getPricingOptions();
            List<PromoClip> pooledClips = null;
            if (pricingOptions != null) {
                for (VodPricingOption pricingOption : pricingOptions) {
                    if (pricingOption.isPurchased() && (pricingOption.getPromoClips() != null)) {
                        if (pooledClips == null) {
                            pooledClips = new ArrayList<PromoClip>();
                        }
                        pooledClips.addAll(pricingOption.getPromoClips());
                    }
                }
            }

            if ((!queuePopulated) && (pooledClips != null)) {
                queuePopulated = true;
                clips.addAll(pooledClips);
            }
        } else {
            return false;
        }
        return peek() != null;
    }

    public boolean pollNext() {
        // Removing the last clip still returns true and keeps queuePopulated set; only the next
        // call on the empty queue resets it.
        PromoClip clip = (PromoClip) clips.poll();
        if (clip == null) {
            queuePopulated = false;
            return false;
        } else {
            return true;
        }
    }

    public void skipCurrentOnError() {
        FileLogger.logInfo("[PROMO CLIP] Error playing, removing current promo clip.");
        // Queue.remove throws NoSuchElementException on an empty queue, so a clip must be at the
        // head.
        clips.remove();
    }
}
