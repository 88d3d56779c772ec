package tv.perception.android.radio;

import android.animation.Animator;
import android.view.View;

import app.anim.SimpleAnimatorListener;

/**
 * Makes the player visible when its fade-in starts, and refreshes it, which restarts the refresh
 * loop that a hide stops. Hides are left to VisibilityAnimatorListener.
 */
public final class FadeAnimatorListener extends SimpleAnimatorListener
{
    final boolean visible;
    final RadioPlayerView playerView;

    public FadeAnimatorListener(boolean v, RadioPlayerView playerView)
    {
        this.visible = v;
        this.playerView = playerView;
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
        if (visible)
        {
            playerView.setVisibility(View.VISIBLE);
            playerView.refreshUi();
        }
    }
}
