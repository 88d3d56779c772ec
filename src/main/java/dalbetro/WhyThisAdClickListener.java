/*
 * Runs the supplied AnimatorSet whenever the view is clicked; the view argument is ignored.
 */
package dalbetro;

import android.animation.AnimatorSet;
import android.view.View;

public final class WhyThisAdClickListener implements View.OnClickListener {
    public final AnimatorSet animatorSet;

    public WhyThisAdClickListener(AnimatorSet animatorSet) {
        this.animatorSet = animatorSet;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        animatorSet.start();
    }
}
