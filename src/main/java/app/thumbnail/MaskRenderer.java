/*
 * Renders the mask over a thumbnail sprite from the MaskInfo that ThumbnailSprite.getMaskInfo
 * computes. applyMaskToThumbnail runs after a sprite bitmap loads. It sizes the mask view by
 * margins in thumb-width steps and fills it with the mask color or transparent.
 * applyMaskVisibility works per item position instead, toggling a lock icon view and switching the
 * item background between mask color and transparent through setBackgroundForState and
 * updateCenterMask. Both treat a mask as unlocked when its password has not expired or, for a
 * content restriction, when the profile does not restrict its age.
 */
package app.thumbnail;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import app.ids.ColorRes;
import app.profile.ProfileTag;
import app.state.ProfileState;

import tv.perception.android.model.ContentRestriction;
import tv.perception.android.player.MaskController;

/**
 * A mask renderer
 */
public abstract class MaskRenderer {
    /**
     * Apply a mask info to view by setting it's visibility to true or false depending on certain
     * condition
     *
     * @param position the position of the item in the view
     * @param maskInfo the mask information
     */
    public static void applyMaskVisibility(View currentView, ImageView maskView, int position, ThumbnailSprite.MaskInfo
        maskInfo) {
        ProfileTag mask = maskInfo.getMask();

        // mask installed
        if (mask != null) {
            // Either condition unlocks the mask: an unexpired password, or for a content
            // restriction an age the profile does not restrict.
            boolean isPasswordValid = !mask.hasPasswordExpired();

            if (mask instanceof ContentRestriction) {
                isPasswordValid |= !ProfileState.isContentRestricted(((ContentRestriction) mask).getAge());
            }

            // This first pass shows the icon for any restricted-content or restricted mask; the
            // branches below may hide it again.
            if (maskInfo.getMaskType() == MaskController.MaskType.RESTRICTED_CONTENT ||
                maskInfo.isRestricted()) {
                // lock icon
                maskView.setVisibility(View.VISIBLE);
            } else {
                // hide lock
                maskView.setVisibility(View.GONE);

            }

            // A partial blackout without the restricted flag shades each item by its position
            // relative to the mask index, and the icon stays hidden.
            if (maskInfo.getMaskType() != MaskController.MaskType.RESTRICTED_CONTENT &&
                maskInfo.getAnchor() != ThumbnailSprite.MaskAnchor.CENTER &&
                !maskInfo.isRestricted()) {
                if (maskInfo.getAnchor() == ThumbnailSprite.MaskAnchor.END) {
                    updateCenterMask(currentView, maskView, maskInfo, position);
                } else if (maskInfo.getAnchor() == ThumbnailSprite.MaskAnchor.START) {
                    updateCenterMask(currentView, maskView, maskInfo, position);
                }
            } else if (maskInfo.isRestricted()) {
                // Unlocked restricted mask: the background follows position as for a blackout, but
                // the icon is then forced hidden, overriding what updateCenterMask set.
                if (isPasswordValid) {
                    updateCenterMask(currentView, maskView, maskInfo, position);
                    maskView.setVisibility(View.GONE);
                } else {
                    // Locked: the background is always masked. With an END mask at index 3,
                    // positions 0 to 2 show the icon and 3 onward hide it; START flips the
                    // comparison.
                    if (maskInfo.getAnchor() == ThumbnailSprite.MaskAnchor.END) {
                        maskView.setVisibility(position < maskInfo.getIndex() ? View.VISIBLE : View.GONE);
                    } else if (maskInfo.getAnchor() == ThumbnailSprite.MaskAnchor.START) {
                        maskView.setVisibility(position > maskInfo.getIndex() ? View.VISIBLE : View.GONE);
                    }
                    MaskRenderer.setBackgroundForState(currentView, true);
                }
            } else if (maskInfo.getMaskType() == MaskController.MaskType.RESTRICTED_CONTENT) {
                // A fully covering restriction shows the icon and mask color only while locked.
                maskView.setVisibility(!isPasswordValid ? View.VISIBLE : View.GONE);
                setBackgroundForState(currentView, !isPasswordValid);
            } else {
                // With neither the restricted flag nor the restricted-content type, only a CENTER
                // anchor reaches here, and the whole item is masked.
                setBackgroundForState(currentView, true);
            }
        } else {
            // no mask info
            maskView.setVisibility(View.GONE);
            setBackgroundForState(currentView, false);
        }
    }

    public static void applyMaskToThumbnail(ThumbnailSprite item, ThumbnailAdapterDelegate.ThumbnailViewHolder holder,
                                            Bitmap bitmap) {
        int maskColor = ContextCompat.getColor(holder.itemView.getContext(), ColorRes.thumbnailMask);
        int transparentColor = ContextCompat.getColor(holder.itemView.getContext(), android.R.color.transparent);

        applyMaskColors(item, holder.maskView, bitmap, maskColor, transparentColor);
    }

    private static void applyMaskColors(ThumbnailSprite item, View view, Bitmap bitmap, int maskColor, int transparentColor) {

        ThumbnailSprite.MaskInfo maskInfo = item.getMaskInfo();
        ProfileTag mask = maskInfo.getMask();

        boolean isMasked = mask != null;

        int idx = maskInfo.getIndex();
        int thumbsPerSprite = item.getThumbsPerSprite();
        // One thumb's width in bitmap pixels, e.g. a 1600 px bitmap with 10 thumbs gives 160; a
        // thumbsPerSprite of 0 would throw ArithmeticException.
        int thumbWidth = bitmap.getWidth() / thumbsPerSprite;

        // Margins are changed on the view's existing params, which must be
        // RelativeLayout.LayoutParams or the cast throws.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (isMasked) {
            boolean isPasswordValid = !mask.hasPasswordExpired();

            if (mask instanceof ContentRestriction) {
                isPasswordValid |= !ProfileState.isContentRestricted(((ContentRestriction) mask).getAge());
            }

            // Restricted content covers the whole sprite and is colored only while locked.
            if (maskInfo.getMaskType() == MaskController.MaskType.RESTRICTED_CONTENT) {
                params.setMargins(0, 0, 0, 0);
                if (isPasswordValid) {
                    view.setBackgroundColor(transparentColor);
                } else {
                    view.setBackgroundColor(maskColor);
                }
            } else if (maskInfo.getMaskType() == MaskController.MaskType.BLACKOUT) {
                view.setBackgroundColor(maskColor);

                ThumbnailSprite.MaskAnchor anchor = maskInfo.getAnchor();

                // A locked restricted blackout covers everything; otherwise the margins leave only
                // the masked thumbs covered. With thumbWidth 160, 10 thumbs and idx 3, END gives a
                // left margin of 480, so thumbs 3 to 9 are covered. START gives a right margin of
                // 160 × 6 = 960, so thumbs 0 to 3 are covered.
                if (maskInfo.isRestricted() && !isPasswordValid) {
                    params.setMargins(0, 0, 0, 0);
                } else if (anchor == ThumbnailSprite.MaskAnchor.END) {
                    params.setMargins(thumbWidth * idx, 0, 0, 0);
                } else if (anchor == ThumbnailSprite.MaskAnchor.START) {
                    params.setMargins(0, 0, thumbWidth * (thumbsPerSprite - (idx + 1)), 0);
                } else if (anchor == ThumbnailSprite.MaskAnchor.CENTER) {
                    params.setMargins(0, 0, 0, 0);
                }
            }
        } else {
            params.setMargins(0, 0, 0, 0);
            view.setBackgroundColor(transparentColor);
        }
    }

    /**
     * Switches a view between the thumbnailMask color and transparent, resolving each color from
     * the view's own context.
     */
    private static void setBackgroundForState(View view, boolean maskEnabled) {
        if (maskEnabled) {
            view.setBackgroundColor(ContextCompat.getColor(view.getContext(), ColorRes.thumbnailMask));
        } else {
            view.setBackgroundColor(ContextCompat.getColor(view.getContext(), android.R.color.transparent));
        }
    }


    /**
     * Adjust the item mask visibility depending on its position
     *
     * @param item     the item view to which the mask is applied
     * @param maskView the mask view associated with the holder
     * @param position the position of the current thumbnail sprite
     * @param mask     the current mask information object
     */
    private static void updateCenterMask(View item, View maskView, ThumbnailSprite.MaskInfo mask,
                                         int position) {
        // END: positions from the index onward get the mask color and earlier ones are
        // transparent, e.g. with index 3, position 3 is masked and position 2 is not; the icon
        // shows only for restricted content or the restricted flag.
        if (mask.getAnchor() == ThumbnailSprite.MaskAnchor.END) {
            if (position >= mask.getIndex()) {
                setBackgroundForState(item, true);
            } else {
                setBackgroundForState(item, false);
            }
            maskView.setVisibility((mask.getMaskType() == MaskController.MaskType.RESTRICTED_CONTENT || mask
                .isRestricted()) ? View.VISIBLE : View.GONE);
        } else if (mask.getAnchor() == ThumbnailSprite.MaskAnchor.START) {
            // START: positions up to and including the index are masked, and the icon is left as
            // it was.
            if (position <= mask.getIndex()) {
                setBackgroundForState(item, true);
            } else {
                setBackgroundForState(item, false);
            }
        } else if (mask.getAnchor() == ThumbnailSprite.MaskAnchor.CENTER) {
            setBackgroundForState(item, true);
        }
    }
}
