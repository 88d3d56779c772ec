/*
 * Item decoration that, whenever offsets are requested for a child, sizes the sprite's item view
 * and trims the first and last sprites. The first sprite is clipped from the left up to the thumb
 * at its offset. The last is clipped after the thumb at the content duration when it runs past it.
 * Each trimmed sprite gets a black strip view of padding width at the cut. Middle sprites have
 * their padding, clip bounds and strip cleared, since recycled views may still carry them from
 * another position.
 */
package app.thumbnail;

import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.DimenRes;
import sortedlist.SortedAdapter;

public class ThumbnailDecoration extends RecyclerView.ItemDecoration {
    /**
     * Strip views are found by identity on this shared tag, so only strips added here are removed.
     */
    private static final Object BLACKOUT_TAG = new Object();

    private void applyStartPadding(ThumbnailSprite item, RecyclerView.ViewHolder holder, int padding) {

        // Index of the thumb at the sprite's offset, e.g. a 1000 px view with 10 thumbs and
        // startIdx 2 clips away the first 200 px and puts the strip at left margin 200.
        int startIdx = ThumbnailPresenterImpl.indexInSprite(item.getOffset(), item.getThumbsPerSprite(),
            item.getThumbDuration());
        int offset = (holder.itemView.getWidth() / item.getThumbsPerSprite()) * startIdx;
        Rect mask = new Rect(offset, 0, holder.itemView.getWidth(), holder.itemView.getHeight());
        ViewCompat.setClipBounds(holder.itemView, mask);
        addBlackoutView(holder.itemView, padding, offset, 0);
    }

    private void applyEndPadding(ThumbnailSprite item, RecyclerView.ViewHolder holder, int padding) {

        // Only a last sprite that runs past the content duration is clipped; otherwise it just
        // gets right padding with no clip or strip.
        if (item.getEndTime() > item.getDuration()) {

            int endIdx = ThumbnailPresenterImpl.indexInSprite(item.getDuration(), item.getThumbsPerSprite(),
                item.getThumbDuration());

            // Keeps thumbs up to and including endIdx: with a 1000 px view, 10 thumbs and endIdx
            // 4, the clip ends at 500 and the strip sits at 500 minus the padding, inside the
            // visible part.
            int offset = (holder.itemView.getWidth() / item.getThumbsPerSprite()) * (endIdx + 1);
            Rect mask = new Rect(0, 0, offset, holder.itemView.getHeight());
            ViewCompat.setClipBounds(holder.itemView, mask);
            addBlackoutView(holder.itemView, padding, offset - padding, 0);

        } else {
            ViewCompat.setClipBounds(holder.itemView, null);
            removeBlackoutView(holder.itemView);
            holder.itemView.setPadding(0, 0, padding, 0);
        }
    }

    private void applyItemLayout(RecyclerView.ViewHolder holder, int itemCount, int pos, ThumbnailSprite item) {
        // RecyclerView returns null when it finds no holder for the position, and the item is then
        // skipped.
        if (holder != null) {

            int padding = holder.itemView.getContext().getResources().getDimensionPixelSize(DimenRes
                .thumbnailPadding);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // The width covers every thumb, e.g. 10 thumbs of 160 px give 1600 px.
            layoutParams.width = (item.getThumbsPerSprite() * item.getThumbWidth());
            layoutParams.height = item.getSpriteHeight();
            holder.itemView.setLayoutParams(layoutParams);

            Log.i("decor", "position=" + pos);
            if (pos == 0) {
                // Posted with zero delay, so the clip runs after this offset pass and reads the
                // width the item has by then.
                new Handler().postDelayed(() -> applyStartPadding(item, holder, padding), 0);
            } else if (itemCount > 0 && pos == (itemCount - 1)) {
                new Handler().postDelayed(() -> applyEndPadding(item, holder, padding), 0);
            } else {
                holder.itemView.setPadding(0, 0, 0, 0);
                ViewCompat.setClipBounds(holder.itemView, null);
                removeBlackoutView(holder.itemView);
            }
        }
    }

    private void addBlackoutView(View view, int padding, int startMargin, int endMargin) {

        // Only a RelativeLayout can hold the strip; each call replaces any earlier strip view.
        if (!(view instanceof RelativeLayout)) {
            return;
        }
        removeBlackoutView(view);

        View blackoutView = new View(view.getContext());
        blackoutView.setTag(BLACKOUT_TAG);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(padding,
            ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = startMargin;
        layoutParams.rightMargin = endMargin;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0xFFFFFFFF);

        blackoutView.setBackgroundResource(android.R.color.black);
        blackoutView.setLayoutParams(layoutParams);
        ((ViewGroup) view).addView(blackoutView);
    }

    private static void removeBlackoutView(View view) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        // Walks backward so removing a child does not shift the indices still to be checked.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            if (group.getChildAt(i).getTag() == BLACKOUT_TAG) {
                group.removeViewAt(i);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // The adapter must be a SortedAdapter holding ThumbnailSprite items; otherwise the cast
        // failure is rethrown with that message.
        int position = parent.getChildAdapterPosition(view);
        try {
            ThumbnailSprite item = (ThumbnailSprite) ((SortedAdapter) parent.getAdapter()).getItem(position);
            applyItemLayout(parent.findViewHolderForAdapterPosition(position), state.getItemCount(),
                parent.getChildAdapterPosition(view), item);
        } catch (ClassCastException ex) {
            throw new ClassCastException(ThumbnailDecoration.class + " adapter must be of a class " +
                SortedAdapter.class
                + " the later must contains objects " + ThumbnailSprite.class);
        }


    }
}
