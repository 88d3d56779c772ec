/*
 * Shows an enlarged copy of an EPG image over a parent view group and animates it back on
 * dismissal. The constructor builds a container with a black dim layer under an image view and
 * starts loading the image. Once onBitmapReady stores the bitmap, a click measures where the
 * clicked view sits in the parent and how large the bitmap can be drawn there, then attaches the
 * container. Attachment starts expand and reports onOpened. Any tap, fling or pinch on the
 * container calls dismiss, whose collapse ends by detaching the container, which reports onClosed.
 */
package tv.perception.android.epg;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.anim.SimpleAnimatorListener;

import app.ids.ResourceIds;
import app.ids.ResourceIds2;

import app.image.ImageRequest;

import app.util.AnimationHelper;
import app.util.ViewUtils;

import tv.perception.android.App;

public class ImageZoomOverlay implements View.OnClickListener, View.OnTouchListener, ImageRequest.BitmapCallback {
    private final ViewGroup parent;
    private final ImageView sourceImage;
    private final RelativeLayout container;
    private final ImageView zoomImage;
    private final ImageZoomOverlay.OverlayListener listener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final View dimView;
    /**
     * Both rects are in parent coordinates. onClick fills them, and expand and collapse use them
     * as the opposite ends of the same bounds animation.
     */
    private final Rect sourceRect = new Rect();
    private final Rect targetRect = new Rect();
    /**
     * The platform short animation time, used alike for the bounds, dim and fade animations.
     */
    private final int animDuration = App.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
    /**
     * Holds the last bounds animation, and while it is running further expand or collapse calls
     * are ignored rather than queued.
     */
    private Animator animator;
    /**
     * Stays null until the image load completes, and onClick does nothing before then.
     */
    private Bitmap bitmap;

    private ImageZoomOverlay(Context context, ViewGroup parent, String imageUrl, ImageView sourceImage, ImageZoomOverlay.OverlayListener listener) {
        this.parent = parent;
        this.sourceImage = sourceImage;
        this.listener = listener;
        this.gestureDetector = new GestureDetector(context, new GestureListener());
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        this.container = new RelativeLayout(context);
        // 0 is a fully transparent color, so only the dim layer and the image are visible.
        this.container.setBackgroundColor(0);
        this.zoomImage = new ImageView(context);
        this.zoomImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.zoomImage.setBackgroundColor(0);
        this.dimView = new View(context);
        // It starts fully transparent and fades in on
        // expand.
        this.dimView.setBackgroundColor(Color.BLACK);
        this.dimView.setAlpha(0.0F);
        // The dim layer is added first, so it draws beneath the zoomed image.
        this.container.addView(this.dimView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.container.addView(this.zoomImage, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Loading is asynchronous, and the result arrives in onBitmapReady.
        ImageRequest.forCallback(this).setType(ImageRequest.ChannelImageType.EPG).load(imageUrl);
    }

    public static ImageZoomOverlay create(Context context, ViewGroup parent, String imageUrl, ImageView sourceImage, ImageZoomOverlay.OverlayListener listener) {
        return new ImageZoomOverlay(context, parent, imageUrl, sourceImage, listener);
    }

    /**
     * Grows the zoomed image from the clicked view's bounds to the fitted bounds. When the
     * animation starts, the source view is hidden so only the moving copy is seen, and the dim
     * layer fades in over the same duration.
     */
    private void expand() {
        Animator animator = this.animator;
        if (animator == null || !animator.isStarted()) {
            this.animator = AnimationHelper.animateBounds(this.zoomImage, this.sourceRect, this.targetRect, this.animDuration, new SimpleAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    sourceImage.setVisibility(View.INVISIBLE);
                    AnimationHelper.fadeAlpha(dimView, 0.0F, 1.0F, animDuration);
                }
            });
        }
    }

    /**
     * Reverses expand. When the animation starts, the source view reappears while the dim layer
     * and the zoomed image fade out, with the image fade accelerating. When that fade ends the
     * container is detached, which triggers onClosed. A dismiss that arrives while expand is still
     * running is dropped, but the touch listener stays set, so a later gesture calls dismiss
     * again.
     */
    private void collapse() {
        Animator animator = this.animator;
        if (animator == null || !animator.isStarted()) {
            this.animator = AnimationHelper.animateBounds(this.zoomImage, this.targetRect, this.sourceRect, this.animDuration, new SimpleAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    sourceImage.setVisibility(View.VISIBLE);
                    AnimationHelper.fadeAlpha(dimView, 1.0F, 0.0F, animDuration);
                    AnimationHelper.animateAlpha(zoomImage, 1.0F, 0.0F, animDuration, new AccelerateInterpolator(), new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ViewUtils.detachFromParent(container);
                        }
                    });
                }
            });
        }
    }

    private void onContainerClick(View it) {
        container.setOnClickListener(null);
        // Resets the id that onClick gave the container.
        container.setId(0);
        this.collapse();
    }

    public boolean dismiss() {
        container.setOnClickListener(null);
        container.setId(0);
        this.collapse();
        // Returns true while the container is still attached, which holds for the whole collapse
        // because detaching happens only when the fade ends. Returns false if the overlay was
        // never shown or is already gone.
        return container.getParent() != null;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap, ImageRequest.ChannelImageType type) {
        this.bitmap = bitmap;
        this.zoomImage.setImageBitmap(this.bitmap);
    }

    @Override
    public void onClick(View v) {
        // Clicks before the bitmap has loaded are ignored.
        Bitmap localBitmap = this.bitmap;
        if (localBitmap != null) {
            this.container.setOnTouchListener(this);
            this.container.setId(ResourceIds.ZOOM_CONTAINER);
            int[] otherLocation = new int[]{0, 0};
            v.getLocationOnScreen(otherLocation);
            int[] parentLocation = new int[]{0, 0};
            this.parent.getLocationOnScreen(parentLocation);
            // Position of the clicked view within parent; the bottom also takes in its bottom margin. For
            // a view at (40, 300), 200×100, with an 8 margin, the rect is (40, 300)-(240, 408).
            this.sourceRect.left = otherLocation[0] - parentLocation[0];
            this.sourceRect.top = otherLocation[1] - parentLocation[1];
            Rect source = this.sourceRect;
            source.right = source.left + v.getWidth();
            source.bottom = source.top + v.getHeight();
            source.bottom = source.bottom + ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).bottomMargin;
            // Fit the bitmap inside the parent while keeping its aspect ratio
            Rect target = this.targetRect;
            // For a 1600×900 bitmap (aspect 1.78) in a 1000×1000 parent, the bitmap is the wider
            // one, so it takes the full width: scaledH = 562, top = 219 and bottom = 781. A taller
            // bitmap fills the height instead and is centred horizontally.
            float aspect = (float) localBitmap.getWidth() / localBitmap.getHeight();
            if (aspect > (float) this.parent.getWidth() / this.parent.getHeight()) {
                target.left = 0;
                target.right = this.parent.getWidth();
                int scaledH = (int) ((float) this.parent.getWidth() / aspect);
                target.top = (this.parent.getHeight() - scaledH) / 2;
                target.bottom = target.top + scaledH;
            } else {
                target.top = 0;
                target.bottom = this.parent.getHeight();
                int scaledW = (int) ((float) this.parent.getHeight() * aspect);
                target.left = (this.parent.getWidth() - scaledW) / 2;
                target.right = target.left + scaledW;
            }

            // A previous collapse faded the image to 0, so full opacity is restored before reuse.
            this.zoomImage.setAlpha(1.0F);
            // The image starts exactly over the clicked view, so expand visibly grows it from
            // there.
            this.zoomImage.setX((float) this.sourceRect.left);
            this.zoomImage.setY((float) this.sourceRect.top);
            this.zoomImage.getLayoutParams().height = this.sourceRect.height();
            this.zoomImage.getLayoutParams().width = this.sourceRect.width();
            this.zoomImage.requestLayout();
            // expand waits until the container is attached. The listener removes itself on detach, so each
            // open registers a fresh one, and onOpened or onClosed is reported at most once per
            // listener.
            this.container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View containerView) {
                    expand();
                    listener.onOpened(ImageZoomOverlay.this);
                }

                @Override
                public void onViewDetachedFromWindow(View containerView) {
                    container.removeOnAttachStateChangeListener(this);
                    listener.onClosed(ImageZoomOverlay.this);
                }
            });
            // Detaching first means addView never receives a container that still has a parent,
            // which the framework rejects.
            ViewUtils.detachFromParent(this.container);
            this.parent.addView(this.container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.container.setOnClickListener(this::onContainerClick);
            App.logLongEvent(ResourceIds2.ZOOM_EVENT, ResourceIds2.ZOOM_VALUE);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The scale detector sees only the events that the gesture detector did not consume.
        // Returning true makes the container take every touch, so views beneath it receive none
        // while the overlay is shown.
        if (!gestureDetector.onTouchEvent(event)) {
            this.scaleDetector.onTouchEvent(event);
        }

        return true;
    }

    public interface OverlayListener {
        void onOpened(ImageZoomOverlay overlay);

        void onClosed(ImageZoomOverlay overlay);
    }

    /**
     * Each recognised gesture closes the overlay, and none of them pans or zooms the image.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            dismiss();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            dismiss();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            dismiss();
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            dismiss();
            return true;
        }
    }
}
