/*
 * Animator listener that makes its view visible when an animation starts, and at the end sets it
 * GONE only if it was built with VISIBLE.
 */
package app.search;

import app.anim.SimpleAnimatorListener;

import android.animation.Animator;
import android.view.View;

public final class VisibilityAnimatorListener extends SimpleAnimatorListener {
    private final View view;
    /**
     * Checked only when the animation ends; any other value leaves the view as it is.
     */
    private final int visibility;

    public VisibilityAnimatorListener(View view, int visibility) {
        super();

        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (visibility == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }
}
