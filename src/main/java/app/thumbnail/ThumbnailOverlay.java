/*
 * Draws the thumbnail preview over the player's timeline. It scrolls and clips a RecyclerView of
 * sprite strips so the playback cursor sits at the centre, and it crops the current frame out of
 * the bound sprite bitmap into a separate ImageView. It also fades paired views in and out.
 * positionScroll and updateThumbnail are driven with positions computed elsewhere. When the
 * sprite's view holder is not laid out yet, the frame update is retried once through the handler.
 * The last handled bitmap, a lazily built black placeholder and the running fade are kept between
 * calls.
 */
package app.thumbnail;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.content.PlaybackType;
import app.anim.SimpleAnimatorListener;
import app.state.SessionState;
import app.util.Formats;

import sortedlist.SortedAdapter;

import tv.perception.android.player.PlayerManager;

public class ThumbnailOverlay {

    /**
     * Holds the delayed frame retry; each updateThumbnail call clears it first, so only the latest
     * retry can run.
     */
    private final Handler handler = new Handler();
    /**
     * Last bitmap handled by updateFrame: first the sprite bitmap taken from the view holder, then
     * the cropped frame; it is compared on the next call to detect a change.
     */
    private Bitmap frame;
    /**
     * Black placeholder, created once at the root view's size at that moment and reused
     * afterwards.
     */
    private Bitmap blankFrame;
    /**
     * Fade currently running, ended before a new one starts.
     */
    private AnimatorSet animator;

    /**
     * cursorPosition and pad are in pixels. Zero shows only the left half. At or past pad the
     * visible part starts at cursorPosition - pad, so width 1000, cursor 100 and pad 40 clip to
     * 60..1000. Between 0 and pad it ends at width/2 + cursorPosition, so cursor 30 gives 0..530.
     * Negative positions leave the clip untouched.
     */
    private void clipView(RecyclerView view, double cursorPosition, double pad) {
        if (cursorPosition == 0) {
            ViewCompat.setClipBounds(view, new Rect(0, 0, view.getWidth() / 2, view.getHeight()));
        } else if (cursorPosition >= pad) {
            ViewCompat.setClipBounds(view, new Rect((int) (view.getWidth() / 2 - (view.getWidth() / 2 - (cursorPosition - pad))), 0, view.getWidth(), view.getHeight()));
        } else if (cursorPosition > 0) {
            ViewCompat.setClipBounds(view, new Rect(0, 0, (int) ((view.getWidth() / 2) + cursorPosition), view.getHeight()));
        }
    }

    /**
     * Cells lie side by side in one row: a 1600 px wide sprite with 10 thumbs gives 160 px cells,
     * and index 3 is cut from x 480 at full height.
     */
    private Bitmap cropFrame(Bitmap spriteMap, ThumbnailSprite sprite, int spriteIndex) {
        return Bitmap.createBitmap(spriteMap, spriteIndex * (spriteMap.getWidth() / sprite.getThumbsPerSprite()), 0, spriteMap.getWidth() / sprite.getThumbsPerSprite(), spriteMap.getHeight());
    }

    /**
     * Handles three cases. A bound sprite bitmap is cropped and shown when it differs from the
     * stored one. A holder without a drawable hides the root only while the root has no width. No
     * holder shows the black placeholder once the root has a size. The time label is updated in
     * every case.
     */
    private void updateFrame(ThumbnailAdapterDelegate.ThumbnailViewHolder viewHolder, ViewGroup rootView, ImageView view, View mask, View maskBackground, ImageView channelLogo, TextView text, long tick, ThumbnailSprite sprite, int spriteIndex, boolean focusPlaying, PlaybackType playbackInfo, ThumbnailSprite.MaskInfo maskInfo) {
        BitmapDrawable bitmapDrawable;
        if (viewHolder != null && viewHolder.thumbnailView != null) {
            if (viewHolder.thumbnailView.getDrawable() != null) {
                Bitmap old = frame;
                bitmapDrawable = (BitmapDrawable) viewHolder.thumbnailView.getDrawable();
                frame = bitmapDrawable.getBitmap();
                // Skips re-cropping when the drawable still holds the stored bitmap.
                if ((frame != null && old == null) || (frame != null && old != null && old != frame)) {
                    frame = cropFrame(frame, sprite, spriteIndex);
                    view.setImageBitmap(frame);

                    // The mask background and channel logo take the thumbnail view's current size
                    // so they cover the frame exactly.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getWidth(), view.getHeight());
                    maskBackground.setLayoutParams(params);
                    channelLogo.setLayoutParams(params);

                    MaskRenderer.applyMaskVisibility(mask, channelLogo, spriteIndex, maskInfo);

                    rootView.setVisibility(View.VISIBLE);
                }
            } else if (rootView.getWidth() <= 0) {
                view.setImageBitmap(null);
                rootView.setVisibility(View.GONE);
            }
        } else if (rootView.getWidth() > 0) {
            if (blankFrame == null) {
                blankFrame = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ALPHA_8);
                blankFrame.eraseColor(Color.BLACK);
            }
            view.setImageBitmap(blankFrame);
        }
        setTimeText(text, tick, playbackInfo, focusPlaying);
    }

    private Runnable buildFrameUpdate(RecyclerView recycler, ViewGroup rootView, ImageView view, View mask, View maskBackground, ImageView channelLogo, TextView text, long tick, ThumbnailSprite sprite, int viewHolderIndex, int spriteIndex, boolean focusPlaying, PlaybackType playbackInfo, ThumbnailSprite.MaskInfo maskInfo) {
        return () -> runFrameUpdate(recycler, viewHolderIndex, rootView, view, mask, maskBackground, channelLogo, text, tick, sprite, spriteIndex, focusPlaying, playbackInfo, maskInfo);
    }

    /**
     * Looks the holder up again at run time, since the recycler may have laid it out during the
     * delay; a holder that is still missing falls into updateFrame's placeholder branch.
     */
    private void runFrameUpdate(RecyclerView recycler, int viewHolderIndex, ViewGroup rootView, ImageView view, View mask, View maskBackground, ImageView channelLogo, TextView text, long tick, ThumbnailSprite sprite, int spriteIndex, boolean focusPlaying, PlaybackType playbackInfo, ThumbnailSprite.MaskInfo maskInfo) {
        ThumbnailAdapterDelegate.ThumbnailViewHolder viewHolder = (ThumbnailAdapterDelegate.ThumbnailViewHolder) recycler.findViewHolderForAdapterPosition(viewHolderIndex);
        updateFrame(viewHolder, rootView, view, mask, maskBackground, channelLogo, text, tick, sprite, spriteIndex, focusPlaying, playbackInfo, maskInfo);
    }

    /**
     * Live and PLTV show clock time, with seconds while focusPlaying is set; other types show
     * elapsed time.
     */
    private void setTimeText(TextView text, long tick, PlaybackType playbackInfo, boolean focusPlaying) {
        if (playbackInfo == PlaybackType.LIVE || playbackInfo == PlaybackType.PLTV) {
            text.setText(focusPlaying ? Formats.formatClockWithSeconds(tick) : Formats.formatClock(tick));
        } else {
            text.setText(Formats.formatElapsedClock(tick, text.getContext()));
        }
    }

    /**
     * Scrolls the sprite at spriteIndex so that its pixel cXOffset sits at the recycler's centre.
     * cursorOffset is the centre minus cXOffset, so width 1000 and cXOffset 300 give 200.
     * distancePerTick is milliseconds per pixel and turns time gaps into pixels for clipping.
     * Nothing happens unless the adapter holds spriteIndex and all views exist.
     */
    public void positionScroll(SortedAdapter adapter, RecyclerView recycler, LinearLayoutManager layoutManager, PlayerManager manager, ThumbnailSprite focusedSprite, PlaybackType playbackInfo, int spriteIndex, int cXOffset, long latestTick, long maxBound, double distancePerTick) {
        if (adapter != null && spriteIndex < adapter.getItemCount() && recycler != null && layoutManager != null) {
            int centerOffset = recycler.getWidth() / 2;
            int cursorOffset = (cXOffset - centerOffset) * -1;
            int lastDataHolderIndex = adapter.getItemCount() - 1;
            if (playbackInfo == PlaybackType.VOD || playbackInfo == PlaybackType.PVR || manager.isVodOrPvr()) {
                if (manager.isVodOrPvr()) {
                    double cursorPosition = (maxBound - latestTick) / distancePerTick;
                    // pad is the server's maximum delay minus what remains of the programme after
                    // maxBound, converted to pixels.
                    double pad = (double) (focusedSprite.getServerMaxDelay() - (PlayerManager.getInstance().getCurrentEpg().getDuration() - maxBound)) / distancePerTick;
                    clipView(recycler, cursorPosition, pad);
                }
                // The first sprite cannot scroll past the start, so a positive offset also moves
                // the recycler itself; the expression reduces to cursorOffset.
                if (spriteIndex == 0 && cursorOffset > 0) {
                    recycler.setX(centerOffset - ((centerOffset - cursorOffset)));
                    layoutManager.scrollToPositionWithOffset(spriteIndex, cursorOffset);
                } else if (spriteIndex == lastDataHolderIndex) {
                    if (recycler.canScrollHorizontally(1)) {
                        recycler.setX(0);
                        layoutManager.scrollToPositionWithOffset(spriteIndex, cursorOffset);
                    } else if (cursorOffset < 0) {
                        recycler.setX(cursorOffset);
                    } else {
                        recycler.setX(0);
                        layoutManager.scrollToPositionWithOffset(spriteIndex, cursorOffset);
                    }

                } else {
                    // Undoes any earlier shift before a normal scroll.
                    recycler.setX(0);
                    layoutManager.scrollToPositionWithOffset(spriteIndex, cursorOffset);
                }
            } else {
                // Live path: the gap between the newest available time and the cursor, and the
                // part held back by the server delay relative to server time, set the clip before
                // scrolling.
                double cursorPosition = (maxBound - latestTick) / distancePerTick;
                double pad = (double) (focusedSprite.getServerMaxDelay() - (SessionState.getServerTime() - maxBound)) / distancePerTick;
                clipView(recycler, cursorPosition, pad);
                layoutManager.scrollToPositionWithOffset(spriteIndex, cursorOffset);
            }
        }
    }

    /**
     * Drops any pending retry. It then updates at once when the holder for viewHolderIndex is laid
     * out, or retries once after 50 ms otherwise. Nothing happens without a recycler.
     */
    public void updateThumbnail(RecyclerView recycler, ViewGroup rootView, ImageView view, View mask, View maskBackground, ImageView channelLogo, TextView text, long tick, ThumbnailSprite sprite, int viewHolderIndex, int spriteIndex, boolean focusPlaying, PlaybackType playbackInfo, ThumbnailSprite.MaskInfo maskInfo) {
        if (recycler != null) {
            handler.removeCallbacksAndMessages(null);
            ThumbnailAdapterDelegate.ThumbnailViewHolder current = (ThumbnailAdapterDelegate.ThumbnailViewHolder) recycler.findViewHolderForAdapterPosition(viewHolderIndex);
            if (current == null) {
                handler.postDelayed(buildFrameUpdate(recycler, rootView, view, mask, maskBackground, channelLogo, text, tick, sprite, viewHolderIndex, spriteIndex, focusPlaying, playbackInfo, maskInfo), 50);
            } else {
                updateFrame(current, rootView, view, mask, maskBackground, channelLogo, text, tick, sprite, spriteIndex, focusPlaying, playbackInfo, maskInfo);
            }
        }
    }

    public void fadeViews(final View view1, final View view2, final boolean show) {
        if (view1 == null || view2 == null) {
            return;
        }
        // Do nothing if view is already visible/hidden
        if ((show && view1.getVisibility() == View.VISIBLE && view2.getVisibility() == View.VISIBLE)
                || (!show && view1.getVisibility() == View.INVISIBLE && view2.getVisibility() == View.INVISIBLE)) {
            return;
        }

        // set from alpha based on if we are showing or hiding the view
        int from = show ? 0 : 1;

        // reverse values for to alpha if we are hiding the view
        int to = show ? 1 : 0;

        // Ending the running fade first fires its end listener, so a pending fade-out hides the
        // views before the listeners are removed and a new set is created.
        if (animator != null) {
            animator.end();
            animator.removeAllListeners();
        }
        animator = new AnimatorSet();

        // set alpha properties for animation
        ObjectAnimator viewAlpha1 = ObjectAnimator.ofFloat(view1, "alpha", from, to);
        ObjectAnimator viewAlpha2 = ObjectAnimator.ofFloat(view2, "alpha", from, to);

        // play two animations in sync with each other
        animator.playTogether(viewAlpha1, viewAlpha2);
        animator.setInterpolator(new LinearInterpolator());
        // Both fades run linearly for 150 ms.
        animator.setDuration(150);

        // show the views when fading in, hide them once faded out
        if (show) {
            animator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    view1.setVisibility(View.VISIBLE);
                    // view2 is shown only once it has been laid out with a width.
                    if (view2.getWidth() > 0) {
                        view2.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            animator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view1.setVisibility(View.INVISIBLE);
                    view2.setVisibility(View.INVISIBLE);
                }
            });
        }

        animator.start();
    }

}
