/*
 * After an earlier animation ends, starts a fade of the activity's fade view to transparent, with
 * a delay and length chosen from the activity's hide delay. HideAfterFadeListener then sets the
 * view GONE once the fade ends. A start listener cancels the fade if the session timer is paused.
 * The fade field holds the most recent animator.
 */
package tv.perception.android.player;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import app.anim.SimpleAnimatorListener;

class FadeOutListener extends SimpleAnimatorListener {

    final PlayerActivity activity;
    ObjectAnimator fade;

    FadeOutListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Starts from the view's current alpha, so a half-faded view does not jump.
        fade = ObjectAnimator.ofFloat(PlayerActivity.getFadeView(activity), "alpha", PlayerActivity.getFadeView(activity).getAlpha(), 0);
        // Hide delays above 5200 ms wait 5000 ms and then fade for 200 ms.
        if (PlayerActivity.getHideDelay(activity) > 5200) {
            fade.setStartDelay(5000);
            fade.setDuration(200);
        } else if (PlayerActivity.getHideDelay(activity) > 200) {
            // Starts fading 2000 ms before the hide delay, never below 0. For example, 3000 waits
            // 1000 ms and 1500 waits 0 ms; both fade for 1000 ms.
            fade.setStartDelay(Math.max(0, PlayerActivity.getHideDelay(activity) - 2000));
            fade.setDuration(1000);
        } else {
            // Delays of 200 ms or less hide the view at once, with no animation.
            PlayerActivity.getFadeView(activity).setVisibility(View.GONE);
            PlayerActivity.getFadeView(activity).setAlpha(0);
            return;
        }
        fade.addListener(new HideAfterFadeListener(this));
        fade.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // While the inactivity countdown is held (a thumb dragged), the bars stay.
                if (PlayerManager.getInstance().getSessionTimer().isPaused()) {
                    // Listeners are removed before cancel because cancel also fires
                    // onAnimationEnd. Without this, HideAfterFadeListener would still hide the
                    // view.
                    animation.removeAllListeners();
                    animation.cancel();
                }
            }
        });
        fade.start();
    }
}
