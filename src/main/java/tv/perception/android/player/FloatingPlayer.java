/*
 * Shows the player view in a draggable system overlay window that snaps to one of four screen
 * corners, plus a second overlay at the bottom holding hide and dismiss targets. show must run
 * first: it builds both windows, the gesture detector and the transparent cover view whose touches
 * reach onTouch. onTouch moves the window while a finger drags it and feeds every event to the
 * detector. A tap opens the player through the listener, a fling or a release away from the
 * targets animates the window to a corner with animateSnap, and a release over a target removes
 * both windows and calls onHide or onDismiss. updateZoneHighlight fades and tints the targets to
 * show which one the finger is over.
 */
package tv.perception.android.player;

import app.anim.SimpleAnimatorListener;
import app.ids.ColorRes;
import app.ids.DrawableRes;
import app.ids.DimenRes;
import app.resources.LayoutIds;
import app.ids.StyleRes;
import app.ids.ResourceIds;
import app.ids.StringRes;
import app.image.ColorUtils;
import app.util.DeviceUtil;
import app.util.DisplayUtils;
import app.util.FileLogger;
import app.util.ViewUtils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import tv.perception.android.App;

public class FloatingPlayer implements View.OnTouchListener, View.OnLayoutChangeListener {

    /**
     * Receives gesture outcomes: onHide and onDismiss come after both windows are removed, and
     * onOpen comes on a single tap with the window's current corner.
     */
    public interface FloatingListener {
        void onHide();
        void onDismiss();
        void onOpen(Bundle extras, int side);
    }

    private final FloatingListener listener;
    private WindowManager windowManager;
    public FrameLayout container;
    private View overlayView;
    private GestureDetectorCompat dragHelper;
    private TextView leftLabel, rightLabel;
    private TextView titleView;
    private AlphaAnimation leftAnimation, rightAnimation;
    private View backdropView;
    private View hintView;
    private float touchDownX;
    private float touchDownY;
    /**
     * Window position captured at touch down; dragging adds the finger's travel since touchDownX
     * and touchDownY to it.
     */
    private float startWindowX, startWindowY;
    /**
     * Gap kept from the screen edges in pixels; barSize holds the status bar height, which bottom
     * corners also subtract.
     */
    private float margin;
    private int barSize;
    /**
     * Corner of the last snap, numbered 1 top left, 2 top right, 3 bottom left, 4 bottom right;
     * restorePosition returns to it.
     */
    private int lastSide = 4;
    /**
     * Target under the finger: 0 none, 1 the left (hide) label, 2 the right (dismiss) label; -1
     * until the first highlight update.
     */
    private int currentZone = -1;
    private int highlightColor;
    /**
     * flinging and tapped are set by the detector while it handles the event that ends a gesture,
     * then read and reset by the up handling in onTouch.
     */
    private boolean flinging;
    private boolean tapped;

    public FloatingPlayer(FloatingListener listener) {
        this.listener = listener;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Mode 3 hides both targets at once and leaves currentZone at 0.
            updateZoneHighlight(0.0f, 0.0f, 3);
            flinging = true;
            if (FloatingPlayer.this.currentZone == 0) {
                animateSnap(getSnapZone(velocityX, velocityY));
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            // Returning true here makes onTouch report the down event as consumed, so the cover
            // keeps receiving the rest of the gesture.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Marks the gesture as a tap, so the up handling in onTouch neither hides nor snaps
            // the window.
            tapped = true;
            updateZoneHighlight(0.0f, 0.0f, 3);
            listener.onOpen(null, getSnapZone(0.0f, 0.0f));
            App.logDurationEvent(StringRes.floating_opened, 0L);
            App.logLongEvent(StringRes.open_source, StringRes.open_source_floating);
            return true;
        }
    };

    /**
     * Animates position and size together from their current values to the corner's target; the
     * target size is recomputed from the screen width on every snap.
     */
    private void animateSnap(int targetSide) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) container.getLayoutParams();
        float fromWidth = container.getWidth();
        float fromHeight = container.getHeight();
        float fromMarginX = params.x;
        float fromMarginY = params.y;
        float toWidth = DeviceUtil.getResourceFloat(DimenRes.floating_width_ratio) * DisplayUtils.getScreenWidth(App.getContext(), true);
        // Height keeps a 16:9 ratio: a target width of 540 gives 540 / (16/9) = 303.75.
        float toHeight = toWidth / (16f / 9f);
        float toMarginX, toMarginY;

        if (targetSide == 1 || targetSide == 3) { // Top left or bottom left
            toMarginX = margin;
        } else {
            toMarginX = DisplayUtils.getScreenWidth(App.getContext(), false) - toWidth - margin;
        }
        if (targetSide == 1 || targetSide == 2) { // Top left or top right
            toMarginY = margin;
        } else {
            // For bottom corners the window's lower edge ends margin plus the status bar height
            // above the screen height, since y is measured from the top.
            toMarginY = DisplayUtils.getScreenHeight(App.getContext(), false) - toHeight - margin - barSize;
        }
        ValueAnimator interpolator = ValueAnimator.ofFloat(0.0f, 1.0f);
        interpolator.setInterpolator(new DecelerateInterpolator());
        interpolator.setDuration(App.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));
        interpolator.addUpdateListener(animation -> onAnimationUpdate(fromMarginX, toMarginX, fromMarginY, toMarginY, fromWidth, toWidth, fromHeight, toHeight, animation));
        interpolator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After the snap ends, the next layout change of the container fires
                // onLayoutChange once, which tells the player manager and unregisters itself.
                container.addOnLayoutChangeListener(FloatingPlayer.this);
            }
        });
        interpolator.start();
        // Recorded as soon as the animation starts, not when it ends.
        lastSide = targetSide;
    }

    /**
     * Hit test against the label's on-screen rectangle grown by floating_touch_margin on every
     * side, so raw touch coordinates compare directly; isInsideLeftLabel does the same for the
     * other label.
     */
    private boolean isInsideRightLabel(float x, float y) {
        float touchCheckMargin = App.getContext().getResources().getDimension(DimenRes.floating_touch_margin);
        int[] location = new int[2];
        rightLabel.getLocationOnScreen(location);
        return location[0] - touchCheckMargin <= x && location[0] + rightLabel.getWidth() + touchCheckMargin >= x &&
                location[1] - touchCheckMargin <= y && location[1] + rightLabel.getHeight() + touchCheckMargin >= y;
    }

    private boolean isInsideLeftLabel(float x, float y) {
        float touchCheckMargin = App.getContext().getResources().getDimension(DimenRes.floating_touch_margin);
        int[] location = new int[2];
        leftLabel.getLocationOnScreen(location);
        return location[0] - touchCheckMargin <= x && location[0] + leftLabel.getWidth() + touchCheckMargin >= x &&
                location[1] - touchCheckMargin <= y && location[1] + leftLabel.getHeight() + touchCheckMargin >= y;
    }

    private void onAnimationUpdate(float fromMarginX, float toMarginX, float fromMarginY, float toMarginY, float fromWidth, float toWidth, float fromHeight, float toHeight, ValueAnimator animation) {
        float currentFraction = animation.getAnimatedFraction();
        // Each value moves linearly with the eased fraction: x from 100 to 524 at fraction 0.5
        // gives 100·0.5 + 524·0.5 = 312, then truncated to int.
        int newMarginX = (int) (fromMarginX * (1 - currentFraction) + toMarginX * currentFraction);
        int newMarginY = (int) (fromMarginY * (1 - currentFraction) + toMarginY * currentFraction);
        int newWidth = (int) (fromWidth * (1 - currentFraction) + toWidth * currentFraction);
        int newHeight = (int) (fromHeight * (1 - currentFraction) + toHeight * currentFraction);

        setWindowBounds(newMarginX, newMarginY, newWidth, newHeight);

        // On the final frame, the corner is taken from which screen halves hold the target
        // window's center, and logged.
        if (currentFraction == 1.0f) {
            int side;
            if (toMarginX + toWidth / 2 < DisplayUtils.getScreenWidth(App.getContext(), false) / 2f) {
                if (toMarginY + toHeight / 2 < DisplayUtils.getScreenHeight(App.getContext(), false) / 2f) {
                    side = 1;
                } else {
                    side = 3;
                }
            } else {
                if (toMarginY + toHeight / 2 < DisplayUtils.getScreenHeight(App.getContext(), false) / 2f) {
                    side = 2;
                } else {
                    side = 4;
                }
            }
            App.logDurationEvent(StringRes.floating_position, side);
        }
    }

    /**
     * force selects the mode: 0 on touch down fades both targets in to 0.7 after 100 ms; 1 on
     * release fades them out; 2 while moving finds the zone by hit test and restarts fades only
     * when the zone changes; 3 on tap or fling hides them with zero duration. Modes 0, 1 and 3
     * always use zone 0.
     */
    private void updateZoneHighlight(float x, float y, int force) {
        int zone;
        if (force == 0 || force == 1 || force == 3) {
            zone = 0;
        } else if (isInsideLeftLabel(x, y)) {
            zone = 1;
        } else if (isInsideRightLabel(x, y)) {
            zone = 2;
        } else {
            zone = 0;
        }

        // Running fades are cancelled whenever new ones are about to start; in mode 2 that happens
        // only on a zone change.
        if (force != 2 || currentZone !=  zone || force == 3) {
            if (leftAnimation != null) {
                leftAnimation.cancel();
            }
            leftLabel.clearAnimation();
            if (rightAnimation != null) {
                rightAnimation.cancel();
            }
            rightLabel.clearAnimation();
        }
        if (currentZone != zone || force != 2) {
            Context context = App.getContext();
            float toAlphaLeft = 0, toAlphaRight = 0;
            float fromAlphaLeft = force == 0 ? 0 : leftLabel.getAlpha();
            float fromAlphaRight = force == 0 ? 0 : rightLabel.getAlpha();

            // Only modes 0 and 2 aim for 0.7; modes 1 and 3 fade to 0. Zones 1 and 2 below
            // override both values.
            if (force != 1 && force != 3) toAlphaLeft = 0.7f;
            if (force != 1 && force != 3) toAlphaRight = 0.7f;

            if (zone == 0) {
                // -1 is opaque white as an ARGB color int; both icons are set again from their
                // resources.
                leftLabel.setTextColor(-1);
                leftLabel.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.ic_floating_hide, 0, 0, 0);
                rightLabel.setTextColor(-1);
                rightLabel.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.ic_floating_dismiss, 0, 0, 0);
            } else if (zone == 1) {
                leftLabel.setTextColor(highlightColor);
                // The label under the finger gets the highlight color, tinted icon and full alpha,
                // while the other one dims to 0.25.
                ColorUtils.tintDrawable(leftLabel
                        .getCompoundDrawables()[0], highlightColor);
                rightLabel.setTextColor(-1);
                rightLabel.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.ic_floating_dismiss, 0, 0, 0);
                toAlphaLeft = 1.0f;
                toAlphaRight = 0.25f;
            } else if (zone == 2) {
                leftLabel.setTextColor(-1);
                leftLabel.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.ic_floating_hide, 0, 0, 0);
                rightLabel.setTextColor(highlightColor);
                ColorUtils.tintDrawable(rightLabel
                        .getCompoundDrawables()[0], highlightColor);
                toAlphaLeft = 0.25f;
                toAlphaRight = 1.0f;
            }
            leftAnimation = new AlphaAnimation(fromAlphaLeft, toAlphaLeft);
            // Fill-after keeps the final alpha once the fade ends, because a view animation does
            // not change the view's own alpha property.
            leftAnimation.setFillAfter(true);
            leftAnimation.setDuration(force == 3 ? 0 : (long) context.getResources().getInteger(android.R.integer.config_shortAnimTime));
            leftAnimation.setStartOffset(force == 0 ? 100 : 0);
            leftLabel.startAnimation(leftAnimation);
            rightAnimation = new AlphaAnimation(fromAlphaRight, toAlphaRight);
            rightAnimation.setFillAfter(true);
            rightAnimation.setDuration(force == 3 ? 0 : (long) context.getResources().getInteger(android.R.integer.config_shortAnimTime));
            rightAnimation.setStartOffset(force == 0 ? 100 : 0);
            rightLabel.startAnimation(rightAnimation);
        }
        // Stored even when nothing was restarted, so mode 2 compares against the last zone seen.
        currentZone = zone;
    }

    private void setWindowBounds(int x, int y, int width, int height) {
        // A negative width or height means move only; onTouch passes -1 while dragging so the size
        // stays.
        boolean doResize = width >= 0 && height >= 0;
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) container.getLayoutParams();
        params.x = x;
        params.y = y;
        if (doResize) {
            params.width = width;
            params.height = height;
        }
        // While the container is not in a window only the stored params change.
        if (container.isAttachedToWindow() || container.getParent() != null) {
            Context context = App.getContext();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(container, params);
        }
    }

    public void setContentView(View view) {
        if (view == null) {
            return;
        }

        // The view is detached from any earlier parent, and an earlier view with the player id is
        // removed before the new one takes that id.
        ViewUtils.removeFromParent(view);
        if (container.findViewById(ResourceIds.floating_player_view) != null) {
            container.removeView(container.findViewById(ResourceIds.floating_player_view));
        }
        view.setId(ResourceIds.floating_player_view);
        // Index 0 keeps the player beneath the inflated floating layout and the touch cover added
        // later in show.
        container.addView(view, 0);
    }

    /**
     * Returns the zone the player should end up in, depending on the (fling)
     * velocity and the current window position.
     *
     * <pre>
     *  1 | 2
     *  -----
     *  3 | 4
     * </pre>
     *
     * @param velocityX X velocity
     * @param velocityY Y velocity
     * @return the zone the player should end up in
     */
    public int getSnapZone(float velocityX, float velocityY) {
        // The normalized velocity is scaled by twice the longer screen side into a projected
        // travel, so a fast fling can carry the window's center across the screen middle.
        float flingThreshold = Math.max(DisplayUtils.getScreenWidth(App.getContext(), false), DisplayUtils.getScreenHeight(App.getContext(), false)) * 2;
        velocityX = ViewUtils.normalizeVelocity(velocityX) * flingThreshold;
        velocityY = ViewUtils.normalizeVelocity(velocityY) * flingThreshold;
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) container.getLayoutParams();
        // Compares the projected center with the screen center: at zero velocity a window at x 100
        // that is 540 wide has its center at 370, left of 540 on a 1080-wide screen, so a left
        // corner wins.
        if (params.x + velocityX + container.getWidth() / 2 < DisplayUtils.getScreenWidth(App.getContext(), false) / 2) {
            if (params.y + velocityY + container.getHeight() / 2 < DisplayUtils.getScreenHeight(App.getContext(), false) / 2) {
                return 1; // Top Left
            } else {
                return 3; // Bottom Left
            }
        }
        if (params.y + velocityY + container.getHeight() / 2 < DisplayUtils.getScreenHeight(App.getContext(), false) / 2) {
            return 2; // Top Right
        }
        return 4; // Bottom Right
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void hide() {
        FileLogger.logInfo("[Floating] hide");
        // Each window is removed only while attached, so a repeated call skips removal.
        if (overlayView.getParent() != null) {
            windowManager.removeView(overlayView);
        }
        if (container.getParent() != null) {
            windowManager.removeView(container);
        }
        setKeepScreenOn(false);
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        // The flag changes only while the container is in a window.
        if (container.getParent() != null) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) container.getLayoutParams();
            if (keepScreenOn) {
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            } else {
                layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            }
            windowManager.updateViewLayout(container, layoutParams);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Registered at the end of each snap, so this runs once per snap.
        FileLogger.logInfo("[FloatingPlayer] layoutChanged -> onActivityRotated");
        PlayerManager.getInstance().onActivityRotated();
        container.removeOnLayoutChangeListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean consumed = false;
        // Outside touches, reported because of FLAG_WATCH_OUTSIDE_TOUCH, are ignored.
        if (event.getAction() != MotionEvent.ACTION_OUTSIDE) {
            // The detector sees each event before the branches below, so on the final up event
            // onFling or onSingleTapUp has already set flinging or tapped.
            consumed = dragHelper.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                leftLabel.setVisibility(View.VISIBLE);
                rightLabel.setVisibility(View.VISIBLE);
                updateZoneHighlight(event.getRawX(), event.getRawY(), 0);
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) container.getLayoutParams();
                // Window and raw finger positions at touch down are the base for the move offsets.
                startWindowX = params.x;
                startWindowY = params.y;
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // The window follows the finger by the raw distance moved since touch down; the
                // size stays as it is. Targets update only outside a fling.
                setWindowBounds((int) (startWindowX + event.getRawX() - touchDownX), (int) (startWindowY + event.getRawY() - touchDownY), -1, -1);
                if (!flinging) updateZoneHighlight(event.getRawX(), event.getRawY(), 2);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (!tapped) {
                    // Release over a target removes the windows; release elsewhere without a fling
                    // snaps to the nearest corner, while a fling has already started its own snap
                    // in onFling.
                    if (!flinging) updateZoneHighlight(Float.MIN_VALUE, Float.MIN_VALUE, 1);
                    if (isInsideLeftLabel(event.getRawX(), event.getRawY())) {
                        FileLogger.logInfo("[Floating] hide onHide");
                        hide();
                        listener.onHide();
                        App.logDurationEvent(StringRes.floating_hidden, 0L);
                    } else if (isInsideRightLabel(event.getRawX(), event.getRawY())) {
                        FileLogger.logInfo("[Floating] hide onDismiss");
                        hide();
                        listener.onDismiss();
                        App.logDurationEvent(StringRes.floating_dismissed, 0L);
                    } else if (!flinging && container.getParent() != null) {
                        animateSnap(getSnapZone(0.0f, 0.0f));
                    }
                }
                // Cleared for the next gesture.
                tapped = false;
                flinging = false;
            }
        }
        return consumed;
    }

    public void restorePosition() {
        animateSnap(lastSide);
    }

    public void setLabel(int resId) {
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    public void setHintVisible(boolean visible) {
        if (hintView != null) {
            hintView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setBackdropVisible(boolean visible) {
        if (backdropView != null) {
            backdropView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void show(int snapZone) {
        // Styled context used for every view inflated and created below.
        final Context themeContext = new ContextThemeWrapper(App.getContext(), StyleRes.floating_theme);
        PlayerManager playerManager = PlayerManager.getInstance();
        FileLogger.logInfo("[Floating] show getPlayerMode:" + playerManager.getOpenMode());
        playerManager.setFloatingShown(true);
        LayoutInflater inflater = LayoutInflater.from(themeContext);
        final Resources resources = themeContext.getResources();

        // Margin, status bar height and highlight color are read once per show and reused by later
        // snaps and highlights.
        margin = resources.getDimension(DimenRes.floating_margin);
        barSize = DisplayUtils.getStatusBarHeight(App.getContext());
        highlightColor = ContextCompat.getColor(themeContext, ColorRes.floating_highlight);

        // container
        container = new FrameLayout(themeContext);
        container.setBackgroundResource(DrawableRes.floating_background);
        // 1 dp padding around the content.
        final int containerPadding = (int) DeviceUtil.dpToPx(App.getContext(), 1.0f);
        container.setPadding(containerPadding, containerPadding, containerPadding, containerPadding);

        // playerview
        View playerView = playerManager.getPlayerView();
        setContentView(playerView);

        // The floating layout is inflated on top of the player view added just before.
        inflater.inflate(LayoutIds.floating_player, container, true);

        backdropView = container.findViewById(ResourceIds.floating_backdrop);
        backdropView.setBackgroundColor(Color.BLACK);
        backdropView.setVisibility(View.GONE);

        hintView = container.findViewById(ResourceIds.floating_hint);
        hintView.setVisibility(View.GONE);

        titleView = (TextView) container.findViewById(ResourceIds.floating_title);

        ImageView iconView = (ImageView) container.findViewById(ResourceIds.floating_icon);
        iconView.setAdjustViewBounds(true);
        iconView.setMaxHeight(resources.getDimensionPixelSize(DimenRes.floating_icon_max_height));

        // Overlay window type on Android O and newer, the phone type on older versions.
        int type = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;

        // Not focusable, so key input stays with the window behind; not touch-modal, so touches
        // outside pass to the windows behind, while watch-outside-touch still sends onTouch an
        // outside event. The MATCH_PARENT size is replaced below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSPARENT);
        params.gravity = Gravity.START | Gravity.TOP;

        // keep appropriate aspect ratio
        TypedValue typedValue = new TypedValue();
        App.getContext().getResources().getValue(DimenRes.floating_width_ratio, typedValue, true);
        // Same target size and corner placement as animateSnap, applied directly without
        // animation.
        float toWidth = DeviceUtil.getResourceFloat(DimenRes.floating_width_ratio) * DisplayUtils.getScreenWidth(App.getContext(), true);
        float toHeight = toWidth / (16f / 9f);

        float toMarginX, toMarginY;
        if (snapZone == 1 || snapZone == 3) { // Top left or bottom left
            toMarginX = margin;
        } else {
            toMarginX = DisplayUtils.getScreenWidth(App.getContext(), false) - toWidth - margin;
        }
        if (snapZone == 1 || snapZone == 2) { // Top left or top right
            toMarginY = margin;
        } else {
            toMarginY = DisplayUtils.getScreenHeight(App.getContext(), false) - toHeight - margin - barSize;
        }

        // update view
        params.x = (int) toMarginX;
        params.y = (int) toMarginY;

        params.width = (int) toWidth;
        params.height = (int) toHeight;

        // listen for drag
        View cover = new View(themeContext);
        // The cover is added last, so it lies above the player and the layout and receives every
        // touch.
        container.addView(cover, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));

        windowManager = (WindowManager) themeContext.getSystemService(Context.WINDOW_SERVICE);

        windowManager.addView(container, params);

        // hide and dismiss targets
        overlayView = inflater.inflate(LayoutIds.floating_targets, null);
        // The targets window wraps its content at the bottom and is not touchable, so touches pass
        // through; the labels are hit-tested by coordinates instead.
        leftLabel = (TextView) overlayView.findViewById(ResourceIds.floating_hide_target);
        rightLabel = (TextView) overlayView.findViewById(ResourceIds.floating_dismiss_target);
        // Both targets stay invisible until the first touch down.
        leftLabel.setVisibility(View.INVISIBLE);
        rightLabel.setVisibility(View.INVISIBLE);

        WindowManager.LayoutParams overlayParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        overlayParams.gravity = Gravity.BOTTOM;

        windowManager.addView(overlayView, overlayParams);

        dragHelper = new GestureDetectorCompat(themeContext, gestureListener);

        // Touches on the cover drive dragging, snapping and the target checks in onTouch.
        cover.setOnTouchListener(this);
        // The container is attached by now, so the keep-screen-on flag takes effect.
        setKeepScreenOn(true);
    }
}
