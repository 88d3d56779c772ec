/*
 * Sets the activity's fade view to GONE when the fade started by a FadeOutListener ends, reaching
 * the activity through that listener's activity field.
 */
package tv.perception.android.player;

import android.animation.Animator;
import android.view.View;

import app.anim.SimpleAnimatorListener;

class HideAfterFadeListener extends SimpleAnimatorListener {

    final FadeOutListener fadeOut;

    HideAfterFadeListener(FadeOutListener fadeOut) {
        this.fadeOut = fadeOut;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        PlayerActivity.getFadeView(fadeOut.activity).setVisibility(View.GONE);
    }
}
