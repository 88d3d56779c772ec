/*
 * Binds bookmarks into the rows of a RecyclerView through the AdapterDelegate interface.
 * createViewHolder inflates a row and wraps it in a BookmarkViewHolder, and bindViewHolder casts
 * the holder and gives it one bookmark with its position. The holder then fills the card,
 * thumbnail, type icon, title and time, following the profile's hidden-bookmarks setting and
 * whether the bookmark has an image. The adapter keeps two pieces of state: an item count fixed at
 * construction, used to hide the divider under the last row, and an enabled flag that each click
 * checks before reaching the ViewActionListener.
 */
package app.bookmarks;

import app.util.Formats;
import app.util.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.AttrIds;
import app.ids.ColorRes;
import app.ids.DrawableRes;
import app.ids.GlideApp;
import app.resources.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringRes;
import app.listeners.ViewActionListener;
import app.listitems.AdapterDelegate;

import app.state.ProfileState;
import app.state.SessionState;

import java.util.List;

import tv.perception.android.App;
import tv.perception.android.model.ApiImage;
import tv.perception.android.model.Bookmark;
import tv.perception.android.widgets.FOCardView;

public final class BookmarkAdapter implements AdapterDelegate<List<? extends Bookmark>> {
    /**
     * Set once in the constructor and never updated, so divider placement follows this number
     * rather than the list passed to bindViewHolder.
     */
    private final int itemCount;
    private final ViewActionListener listener;
    /**
     * Starts true; while false, onClick drops taps without calling the listener.
     */
    private boolean enabled = true;

    /**
     * Looks up its child views once, at creation, and remembers the last bound bookmark so a click
     * can report it.
     */
    public final class BookmarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Replaced on every bind, including with null, and passed to the listener unchanged.
         */
        private Bookmark bookmark;
        private final FOCardView card;
        private final View divider;
        private final ViewActionListener listener;
        private final View root;
        private final ImageView thumbnail;
        private final TextView timestamp;
        private final TextView title;
        private final ImageView typeIcon;

        public BookmarkViewHolder(View view, ViewActionListener viewActionListener) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
            this.root = view;
            this.listener = viewActionListener;
            // Each lookup is null-checked and cast, so a layout missing one of these ids fails
            // here, when the holder is created, rather than later in bind.
            View viewFindViewById = view.findViewById(ResourceIds.bookmarkCard);
            Intrinsics.checkNotNullExpressionValue(viewFindViewById, "findViewById(...)");
            this.card = (FOCardView) viewFindViewById;
            View viewFindViewById2 = view.findViewById(ResourceIds.bookmarkImage);
            Intrinsics.checkNotNullExpressionValue(viewFindViewById2, "findViewById(...)");
            this.thumbnail = (ImageView) viewFindViewById2;
            View viewFindViewById3 = view.findViewById(ResourceIds.bookmarkTypeIcon);
            Intrinsics.checkNotNullExpressionValue(viewFindViewById3, "findViewById(...)");
            this.typeIcon = (ImageView) viewFindViewById3;
            View viewFindViewById4 = view.findViewById(ResourceIds.bookmarkTitle);
            Intrinsics.checkNotNullExpressionValue(viewFindViewById4, "findViewById(...)");
            this.title = (TextView) viewFindViewById4;
            View viewFindViewById5 = view.findViewById(ResourceIds.bookmarkTime);
            Intrinsics.checkNotNullExpressionValue(viewFindViewById5, "findViewById(...)");
            this.timestamp = (TextView) viewFindViewById5;
            View viewFindViewById6 = view.findViewById(ResourceIds.bookmarkDivider);
            Intrinsics.checkNotNullExpressionValue(viewFindViewById6, "findViewById(...)");
            this.divider = viewFindViewById6;
            // The whole row is the click target, and the holder itself handles the click.
            view.setOnClickListener(this);
        }

        /**
         * i9 is the row position, used only for the fallback title. A null bookmark leaves the
         * previous contents in place and only updates the divider.
         */
        public final void bind(Bookmark bookmark, int i9) {
            boolean z8;
            this.bookmark = bookmark;
            int visibility = View.VISIBLE;
            if (bookmark != null) {
                // When the profile hides bookmarks, the description and image are replaced by a
                // fixed tinted drawable on the theme card colour, and the type icon is hidden.
                if (ProfileState.areBookmarksHidden()) {
                    // Falls back to the bookmark string plus a 1-based number, so position 2 shows
                    // that string followed by " 3".
                    this.title.setText(TextUtils.isEmpty(bookmark.getDescriptionHidden()) ? App.getContext().getString(StringRes.bookmark) + " " + (i9 + 1) : bookmark.getDescriptionHidden());
                    this.thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    this.typeIcon.setVisibility(View.GONE);
                    ImageView imageView = this.thumbnail;
                    ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(ContextCompat.getColor(imageView.getContext(), ColorRes.iconTint)));
                    this.thumbnail.setImageResource(DrawableRes.bookmarkHidden);
                    FOCardView fOCardView = this.card;
                    fOCardView.setBackgroundColor(ViewUtils.resolveColor(AttrIds.cardBackground, fOCardView.getContext()));
                } else {
                    // With an image, the thumbnail is center-cropped, loaded by Glide over the
                    // image's average colour, and the type graphic goes into the small icon.
                    // Without one, the thumbnail shows the type graphic, centered and tinted.
                    ApiImage firstImage = bookmark.getFirstImage();
                    if (firstImage != null) {
                        z8 = true;
                    } else {
                        z8 = false;
                    }
                    this.thumbnail.setScaleType(z8 ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.CENTER_INSIDE);
                    this.typeIcon.setVisibility(z8 ? View.VISIBLE : View.GONE);
                    this.title.setText(bookmark.getDescription());
                    if (z8) {
                        // Clears any tint left by an earlier bind of this recycled holder in the
                        // hidden or image-less branch.
                        this.thumbnail.setImageTintList(null);
                        if (firstImage != null) {
                            this.card.setBackgroundColor(firstImage.getResolvedAverageColor());
                            GlideApp.with(App.getContext()).load(firstImage.getUrl()).into(this.thumbnail);
                        }
                    } else {
                        ImageView imageView2 = this.thumbnail;
                        ImageViewCompat.setImageTintList(imageView2, ColorStateList.valueOf(ContextCompat.getColor(imageView2.getContext(), ColorRes.iconTint)));
                        FOCardView fOCardView2 = this.card;
                        fOCardView2.setBackgroundColor(ViewUtils.resolveColor(AttrIds.cardBackground, fOCardView2.getContext()));
                    }
                    // The flag passed is true exactly when there is no image, and the result loads
                    // into the type icon when an image exists and into the thumbnail otherwise.
                    GlideApp.with(App.getContext()).asDrawable().load(SessionState.getGraphicUrl(bookmark.getTypeId(), !z8)).into(z8 ? this.typeIcon : this.thumbnail);
                }
                // Runs in both the hidden and the visible branch, so the time is always shown for
                // a non-null bookmark.
                this.timestamp.setText(Formats.formatHourWithMinutes(bookmark.getTimestamp()));
            }
            // Hides the divider from itemCount - 1 onward. With itemCount 5, positions 0 to 3
            // show it and 4 hides it; with itemCount 0 every row hides it.
            if (getAdapterPosition() >= BookmarkAdapter.this.getItemCount() - 1) {
                visibility = View.GONE;
            }
            this.divider.setVisibility(visibility);
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            // The position sent is the holder's current adapter position, not the i9 given to
            // bind.
            if (BookmarkAdapter.this.isEnabled() && this.listener != null) {
                this.listener.onViewAction(getAdapterPosition(), this.bookmark, this.root);
            }
        }
    }

    /**
     * i9 becomes the fixed itemCount; BookmarksDialog passes the size of its bookmark list.
     */
    public BookmarkAdapter(ViewActionListener viewActionListener, int i9) {
        this.listener = viewActionListener;
        this.itemCount = i9;
    }

    public final int getItemCount() {
        return this.itemCount;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Takes effect on the next click; rows already bound are not redrawn.
     */
    public final void setEnabled(boolean z8) {
        this.enabled = z8;
    }

    @Override // app.listitems.AdapterDelegate
    public boolean isForViewType(List<? extends Bookmark> list, int i9) {
        Intrinsics.checkNotNullParameter(list, "items");
        return i9 < list.size();
    }

    /**
     * holder must be the BookmarkViewHolder made by createViewHolder here; any other type fails
     * the cast.
     */
    @Override // app.listitems.AdapterDelegate
    public void bindViewHolder(List<? extends Bookmark> list, int i9, RecyclerView.ViewHolder holder) {
        Intrinsics.checkNotNullParameter(list, "items");
        Intrinsics.checkNotNullParameter(holder, "holder");
        ((BookmarkViewHolder) holder).bind(list.get(i9), i9);
    }

    @Override // app.listitems.AdapterDelegate
    public RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup) {
        Intrinsics.checkNotNull(viewGroup);
        View viewInflate = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.bookmarkItem, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(viewInflate, "inflate(...)");
        return new BookmarkViewHolder(viewInflate, this.listener);
    }
}
