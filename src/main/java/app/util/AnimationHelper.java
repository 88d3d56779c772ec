/*
 * Static helpers that start property animations on a view: alpha fades, a combined move and resize
 * between two rectangles, and a height change driven through layout params. Each method starts its
 * animator before returning. The fade helpers all go through animateAlpha, while the resize paths
 * write the view's own LayoutParams on every frame through the private apply methods. Some end
 * callbacks change visibility, so a view faded or collapsed to zero ends up hidden rather than
 * only transparent or flat.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import app.anim.SimpleAnimatorListener;

public abstract class AnimationHelper {

    public static ObjectAnimator fadeAlpha(final View view, float from, float to, long duration) {
        return animateAlpha(view, from, to, duration, null, null);
    }

    public static ObjectAnimator fadeAlphaWithListener(final View view, float from, float to, long duration, Animator.AnimatorListener listener) {
        return animateAlpha(view, from, to, duration, null, listener);
    }

    /**
     * Returns null without animating when from equals to, so callers must check the result. The
     * interpolator and listener are attached only when non-null, and before start, so the listener
     * also receives the start event.
     */
    public static ObjectAnimator animateAlpha(final View view, float from, float to, long duration, Interpolator interpolator, Animator.AnimatorListener listener) {
        if (from == to)
            return null;
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", from, to);
        fade.setDuration(duration);
        if (listener != null) {
            fade.addListener(listener);
        }
        if (interpolator != null) {
            fade.setInterpolator(interpolator);
        }
        fade.start();

        return fade;
    }

    /**
     * The created animator is not returned. Visibility changes only when to is exactly 0, with
     * gone taking precedence over invisible, and fading back in never restores visibility.
     */
    public static void animateFade(final View view, int duration, Interpolator interpolator, final boolean gone, final boolean invisible, float from, final float to) {
        ObjectAnimator _anim = ObjectAnimator.ofFloat(view, "alpha", from, to);
        _anim.setInterpolator(interpolator);
        _anim.setDuration(duration);
        _anim.start();
        _anim.addListener(new SimpleAnimatorListener() {

            @Override
            public void onAnimationEnd(Animator arg0) {
                if (gone && (to == 0)) {
                    view.setVisibility(View.GONE);
                } else if (invisible && (to == 0)) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * The view moves by animating translationX and translationY from fromRect's left and top to
     * toRect's. A ValueAnimator running from 0 to the duration serves only as a clock, and its
     * fraction resizes the view on each frame.
     */
    public static Animator animateBounds(
            final View view,
            final Rect fromRect,
            final Rect toRect,
            final long animationDuration,
            Animator.AnimatorListener listener) {
        final ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(
                view, "translationX", fromRect.left, toRect.left);
        final ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(
                view, "translationY", fromRect.top, toRect.top);

        final ValueAnimator anim = ValueAnimator.ofInt(0, (int) animationDuration);
        anim.addUpdateListener(animation -> applyBoundsFraction(anim, view, toRect, fromRect, animation));

        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(translationXAnim, translationYAnim, anim);
        // The set's duration overrides each child's, so the clock's fraction stays in step with
        // the two translations.
        animationSet.setDuration(animationDuration);
        animationSet.addListener(listener);
        animationSet.start();

        return animationSet;
    }

    /**
     * Each frame writes the animated int into the view's existing LayoutParams. At the end the
     * height is set to exactly to, and a target of 0 also hides the view with GONE. For example,
     * from 0 to 240 grows the view to 240 px.
     */
    public static void animateHeight(final View view, int duration, Interpolator interpolator, final int from, final int to) {
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        ValueAnimator anim = ValueAnimator.ofInt(from, to);
        anim.setInterpolator(interpolator);
        anim.setDuration(duration);
        anim.addListener(new SimpleAnimatorListener() {
            public void onAnimationEnd(Animator arg0) {
                if (to == 0) {
                    view.setVisibility(View.GONE);
                }
                layoutParams.height = to;
                view.setLayoutParams(layoutParams);
            }
        });
        anim.addUpdateListener(animation -> applyHeight(layoutParams, view, animation));
        anim.start();
    }

    private static void applyHeight(final ViewGroup.LayoutParams layoutParams, final View view, final ValueAnimator animation) {
        layoutParams.height = (int) animation.getAnimatedValue();
        view.setLayoutParams(layoutParams);
    }

    /**
     * Interpolates linearly from fromRect's size to toRect's using the clock's fraction; heights
     * 100 and 300 at fraction 0.25 give 300*0.25 + 100*0.75 = 150. Width and height go into the
     * same LayoutParams object and take effect through requestLayout.
     */
    private static void applyBoundsFraction(ValueAnimator fractionAnim, final View view, Rect toRect, Rect fromRect, ValueAnimator animation) {
        float fraction = fractionAnim.getAnimatedFraction();

        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = (int) ((toRect.height() * fraction) + (fromRect.height() * (1 - fraction)));
        view.getLayoutParams().width = (int) ((toRect.width() * fraction) + (fromRect.width() * (1 - fraction)));
        view.requestLayout();
    }
}
