/*
 * Is added to RadioPlayerView's alpha animator and acts only when the animation ends, using the
 * target visibility captured at construction.
 */
package tv.perception.android.radio;

import android.animation.Animator;
import android.view.View;

/**
 * Hides the player when the fade-out ends and reports the new visibility to its listener.
 */
public final class VisibilityAnimatorListener implements Animator.AnimatorListener
{
    final boolean visible;
    final RadioPlayerView playerView;

    public VisibilityAnimatorListener(boolean v, RadioPlayerView playerView)
    {
        this.visible = v;
        this.playerView = playerView;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        // Only a fade-out hides the view and clears the player's pending refresh tick; a fade-in
        // leaves both alone.
        if (!visible)
        {
            playerView.setVisibility(View.GONE);
            RadioPlayerView.getUiHandler(playerView).removeCallbacksAndMessages(null);
        }
        RadioPlayerView.PlayerListener listener = playerView.getListener();
        if (listener != null)
        {
            // The listener hears about both directions, and receives the target visibility.
            listener.onVisibilityChanged(visible);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {}

    @Override
    public void onAnimationStart(Animator animation) {}
}
