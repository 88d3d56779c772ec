/*
 * Adapter delegate for ThumbnailSprite entries in a SortedList. It claims those positions,
 * inflates the thumbnail item layout and binds each sprite by loading its URL through Glide as a
 * bitmap. Once Glide sets the bitmap on the image view, MaskRenderer.applyMaskToThumbnail lays the
 * mask view over it. The last item of live or PLTV content carries a time-based signature, so the
 * same URL is fetched again periodically.
 */
package app.thumbnail;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import app.ui.choice.Selectable;
import app.content.PlaybackType;
import app.ids.GlideApp;
import app.resources.LayoutIds;
import app.ids.ResourceIds;
import app.listitems.AdapterDelegate;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.signature.ObjectKey;

/**
 * A thumbnail adapter delegate
 */
public class ThumbnailAdapterDelegate implements AdapterDelegate {

    /**
     * The items object must be a SortedList; anything else throws ClassCastException from this
     * cast.
     */
    @Override
    public boolean isForViewType(Object items, int position) {
        return isForPosition((SortedList) items, position);
    }

    @Override
    public void bindViewHolder(Object items, int position, RecyclerView.ViewHolder holder) {
        bindItem((SortedList) items, position, holder);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new ThumbnailViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(LayoutIds.thumbnailItem, parent, false));
    }

    public boolean isForPosition(SortedList items, int position) {
        // An out-of-range position makes SortedList.get throw.
        return items.get(position) instanceof ThumbnailSprite;
    }

    public void bindItem(SortedList items, int position, RecyclerView.ViewHolder holder) {
        // A failed cast of either the item or the holder is rethrown as a new ClassCastException
        // with a fixed message naming ThumbnailSprite and Selectable.
        try {
            ThumbnailSprite item = (ThumbnailSprite) items.get(position);
            ThumbnailViewHolder holderView = (ThumbnailViewHolder) holder;
            bindThumbnail(items, position, item, holderView);
        } catch (ClassCastException ex) {
            throw new ClassCastException(ThumbnailSprite.class + " must implement " + Selectable.class);
        }
    }

    /**
     * bind a thumbnail object to view
     *
     * @param items    the list of sprites
     * @param position the sprite position
     * @param sprite   the thumbnail sprite item to bind
     * @param holder   the thumbnail view holder
     */
    private void bindThumbnail(SortedList items, int position, ThumbnailSprite sprite, ThumbnailViewHolder holder) {

        // A sprite flagged as masked has its old bitmap cleared and the flag reset before the new
        // load.
        if (sprite.isMasked()) {
            holder.thumbnailView.setImageBitmap(null);
            sprite.setMasked(false);
        }

        // The memory cache stays in use while nothing is kept on disk, and the bitmap is requested
        // at one thumb width by the sprite height.
        final RequestBuilder<Bitmap> spriteBuilder = GlideApp.with(holder.itemView.getContext())
            .asBitmap()
            .load(sprite.getSpriteUrl())
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .override(sprite.getThumbWidth(), sprite.getSpriteHeight());

        // for the last live sprite the signature changes every tenth of a thumb duration,
        // so the image gets loaded again
        if (position == (items.size() - 1) && (sprite.getContentType() == PlaybackType.LIVE ||
            sprite.getContentType() == PlaybackType.PLTV)) {

            // Example: a 10000 ms thumb gives a step of 1000, so the signature changes every
            // second and Glide treats each second as a new request. A thumb duration under 10 ms
            // makes the step 0, and the division throws.
            long signatureKey = sprite.getThumbDuration() / 10;
            // The view target draws the bitmap into the view before the mask is applied.
            spriteBuilder.signature(new ObjectKey(System.currentTimeMillis() / signatureKey)).into(new BitmapImageViewTarget(holder.thumbnailView) {
                @Override
                protected void setResource(Bitmap bitmap) {
                    super.setResource(bitmap);
                    // The mask is applied only when an actual bitmap arrived, not for a null
                    // resource.
                    if (bitmap != null) {
                        MaskRenderer.applyMaskToThumbnail(sprite, holder, bitmap);
                    }
                }

            });
        } else {
            // Other sprites load without a signature, so a repeat bind can reuse the memory-cached
            // bitmap.
            spriteBuilder.into(new BitmapImageViewTarget(holder.thumbnailView) {
                @Override
                protected void setResource(Bitmap bitmap) {
                    super.setResource(bitmap);
                    if (bitmap != null) {
                        MaskRenderer.applyMaskToThumbnail(sprite, holder, bitmap);
                    }
                }
            });
        }
    }

    /**
     * Holder of thumbnails
     */
    public static class ThumbnailViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnailView;
        /**
         * Overlay sized and colored by MaskRenderer.applyMaskColors; its layout params must be
         * RelativeLayout.LayoutParams.
         */
        public View maskView;


        public ThumbnailViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(ResourceIds.thumbnailImage);
            maskView = itemView.findViewById(ResourceIds.thumbnailMask);
        }
    }
}
