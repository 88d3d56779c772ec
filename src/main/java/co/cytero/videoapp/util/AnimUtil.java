package co.cytero.videoapp.util;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import co.cytero.videoapp.R;

public class AnimUtil {

	/** Fade view's alpha
	 * 
	 * @param v
	 * @param from alpha from value
	 * @param to alpha to value
	 */
	 public static void animateAlpha(View v, float from, float to) {
         //do not animate if the alpha is same as required
		 if(Math.abs(v.getAlpha() - to) < 0.01)
			 return;
         // Only the current alpha is checked against the target; the animation always starts at
         // from, so a view whose alpha differs from from jumps there first. It runs for 400 ms.
         ObjectAnimator anim = ObjectAnimator.ofFloat(v, "alpha", from,to);
         anim.setDuration(400);
         anim.start();
	 }

	/** Change visibility withs a nice fade animation
	 * 
	 * @param target
	 * @param visible
	 */
	public static void changeVisibilityWithFade(View target, boolean visible) {
		if (visible) showWithFade(target);
		else hideWithFade(target);
	}

	/** Show with fade animation
	 * 
	 * @param target
	 */
	public static void showWithFade(View target) {
       show(target, R.anim.fade_in);
	}

	/** Hide with fade animation
	 * 
	 * @param target
	 */
	public static boolean hideWithFade(View target) {
        return hide(target, R.anim.fade_out);
	}

    /** Show animated
     *
     * @param target
     * @param enterAnimId
     */
    public static void show(View target, int enterAnimId) {
        if (target != null) {
            if (target.getVisibility() != View.VISIBLE) {
                // The animation is attached, not started, and plays when the view next draws after
                // becoming visible. Both INVISIBLE and GONE views are shown.
                target.setAnimation(AnimationUtils.loadAnimation(target.getContext(), enterAnimId));
                target.setVisibility(View.VISIBLE);
            }
        }
    }

    /** Hide animated
     *
     * @param target
     * @param exitAnimId
     */
    public static boolean hide(View target, int exitAnimId) {
        if (target != null) {
            if (target.getVisibility() != View.GONE) {
                Animation anim = AnimationUtils.loadAnimation(target.getContext(), exitAnimId);
                // The exit animation starts before the view goes GONE. An INVISIBLE view is also
                // animated here and ends GONE. Returns true only when the state changed; null or
                // an already GONE view gives false.
                target.startAnimation(anim);
                target.setVisibility(View.GONE);
                return true;
            }
        }
        return false;
    }

    /** Hide animated
     *
     * @param target
     * @param exitAnimId
     */
    public static boolean makeInvisible(View target, int exitAnimId) {
        if (target != null) {
            if (target.getVisibility() != View.GONE) {
                // Unlike hide, this and makeGone leave an INVISIBLE view untouched and return
                // false.
                if (target.getVisibility() != View.INVISIBLE) {
                    Animation anim = AnimationUtils.loadAnimation(target.getContext(), exitAnimId);
                    target.startAnimation(anim);
                    target.setVisibility(View.INVISIBLE);
                    return true;
                }
            }
        }
        return false;
    }

    /** Hide animated
     *
     * @param target
     * @param exitAnimId
     */
    public static boolean makeGone(View target, int exitAnimId) {
        if (target != null) {
            if (target.getVisibility() != View.GONE) {
                if (target.getVisibility() != View.INVISIBLE) {
                    Animation anim = AnimationUtils.loadAnimation(target.getContext(), exitAnimId);
                    target.startAnimation(anim);
                    target.setVisibility(View.GONE);
                    return true;
                }
            }
        }
        return false;
    }
}
