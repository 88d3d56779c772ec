/*
 * Shows a mini radio player bar with the channel title, a play/pause button and a favorite button,
 * all read from PlayerManager. refreshUi updates the three and posts itself again one second later
 * on a main-thread handler, so the bar keeps polling. Detaching the view, or a finished fade-out
 * through VisibilityAnimatorListener, clears the pending tick. Clicks on the bar itself go to the
 * PlayerListener, while onClick tells button clicks apart by view id. Showing and hiding fade the
 * alpha over 200 ms unless animation is turned off.
 */
package tv.perception.android.radio;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import app.binding.ButtonBarBinding2;
import app.ids.DrawableRes;
import app.ids.ResourceIds;
import app.state.ChannelCache;

import tv.perception.android.model.Channel;
import tv.perception.android.player.PlayerManager;

public final class RadioPlayerView
        extends RelativeLayout
        implements View.OnClickListener
{
    private ButtonBarBinding2 binding;
    /**
     * Bound to the main looper, so the refresh runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable updateRunnable;
    private PlayerListener listener;

    public RadioPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * With no listener set, a tap on the bar does nothing.
     */
    private static final void onRootClick(RadioPlayerView player, View it)
    {
        PlayerListener listener = player.listener;
        if (listener != null) {
            listener.onRootClicked();
        }

    }

    private static final void onUpdateTick(RadioPlayerView player)
    {
        player.refreshUi();
    }

    private final void updateTitle() {
        PlayerManager playerManager = PlayerManager.getInstance();
        // Outside radio playback the title is left as it was; when there is no channel, the title
        // is cleared.
        if (playerManager.isRadio()) {
            ButtonBarBinding2 binding = this.binding;
            TextView titleText = binding.labelText;
            Channel channel = playerManager.getChannel();
            titleText.setText(channel != null ? channel.getName() : null);
        }

    }


    private final void updateFavoriteIcon() {
        PlayerManager playerManager = PlayerManager.getInstance();
        if (playerManager.isRadio()) {
            MaterialButton favoriteButton = this.binding.primaryButton;
            Channel channel = playerManager.getChannel();
            favoriteButton.setIconResource(channel != null && channel.isFavorite() ? DrawableRes.favoriteFilled : DrawableRes.favoriteOutline);
        }

    }

    // Refreshes the views and schedules the next refresh in one second
    public final void refreshUi() {
        this.updateTitle();
        this.updatePlayIcon();
        this.updateFavoriteIcon();
        // Dropping every pending message before posting keeps a single tick queued. This matters
        // because the constructor, onAttachedToWindow and the tick itself all call this method.
        this.handler.removeCallbacksAndMessages(null);
        this.handler.postDelayed(this.updateRunnable, 1000L);
    }

    private final void updatePlayIcon() {
        PlayerManager playerManager = PlayerManager.getInstance();
        MaterialButton playButton = this.binding.secondaryButton;
        // Shows the pause icon while playback runs, and the play icon otherwise.
        int icon = playerManager.isPlayerRunning() ? DrawableRes.pauseIcon : DrawableRes.playIcon;
        playButton.setIconResource(icon);
    }

    public final PlayerListener getListener() {
        return this.listener;
    }

    public final void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public final void setPlayerVisible(boolean visible) {
        this.animatePlayerVisibility(visible, true);
    }

    public final void animatePlayerVisibility(boolean visible, boolean animate) {
        float alpha = 0.0F;
        if (visible) {
            alpha = 1.0F;
        }

        // With animation, the alpha moves from its current value to the target in 200 ms and the
        // animator listeners handle the end state. Without it, alpha and visibility change at
        // once, and neither the PlayerListener nor the refresh handler is touched.
        if (animate) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", new float[]{alpha});
            // Auto-cancel stops an earlier alpha animation on this view when a new one starts, so
            // quick show and hide calls do not run against each other.
            animator.setAutoCancel(true);
            animator.setDuration(200L);
            animator.addListener(new FadeAnimatorListener(visible, this));
            animator.addListener(new VisibilityAnimatorListener(visible, this));
            animator.start();
        } else {
            this.setAlpha(alpha);
            int visibility;
            if (visible) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
            this.setVisibility(visibility);
        }

    }

    @Override
    public void onClick(View v) {
        Integer viewId;
        // A null view gives a null id, and then no branch runs.
        if (v != null) {
            viewId = v.getId();
        } else {
            viewId = null;
        }

        int targetId = ResourceIds.radioCloseButton;
        if (viewId != null) {
            if (viewId == targetId) {
                // Closing restarts playback in PlayerManager and fades the bar out.
                PlayerManager.getInstance().restartPlayback();
                this.setPlayerVisible(false);
            } else {
                targetId = ResourceIds.radioFavoriteButton;
                if (viewId != null) {
                    if (viewId == targetId) {
                        PlayerManager playerManager = PlayerManager.getInstance();
                        if (playerManager.isRadio()) {
                            Channel channel = playerManager.getChannel();
                            if (channel != null) {
                                // Flips the stored favorite flag and sets the icon at once,
                                // instead of waiting for the next one-second refresh.
                                ChannelCache.setChannelFavorite(channel.getId(), !channel.isFavorite());
                                MaterialButton favoriteButton = this.binding.primaryButton;
                                int icon = channel.isFavorite() ? DrawableRes.favoriteFilled : DrawableRes.favoriteOutline;
                                favoriteButton.setIconResource(icon);
                            }
                        }
                    } else {
                        targetId = ResourceIds.radioPlayButton;
                        if (viewId != null) {
                            if (viewId == targetId) {
                                PlayerManager playerManager = PlayerManager.getInstance();
                                // Toggles between pause and resume, then updates the icon right
                                // away.
                                if (playerManager.isPlayerRunning()) {
                                    playerManager.pausePlayback(false);
                                } else {
                                    playerManager.resumePlayback();
                                }

                                this.updatePlayIcon();
                            }
                        }
                    }
                }
            }
        }

    }

    public RadioPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The runnable and the binding must exist before refreshUi below, since that method posts
        // the runnable and reads the binding.
        this.updateRunnable = () -> onUpdateTick(this);
        this.binding = ButtonBarBinding2.inflate(LayoutInflater.from(this.getContext()), this);
        // Starts hidden and fully transparent, so the first show fades in from zero.
        this.setVisibility(View.GONE);
        this.setAlpha(0.0F);
        this.setOnClickListener(it -> onRootClick(this, it));
        this.binding.icon.setOnClickListener(this);
        this.binding.primaryButton.setOnClickListener(this);
        this.binding.secondaryButton.setOnClickListener(this);
        this.refreshUi();
    }

    /**
     * Lets VisibilityAnimatorListener cancel the pending refresh when the fade-out ends.
     */
    public static final Handler getUiHandler(RadioPlayerView view) {
        return view.handler;
    }

    @Override
    protected void onAttachedToWindow() {
        // Restarts the one-second refresh that detaching stopped.
        super.onAttachedToWindow();
        this.refreshUi();
    }

    @Override
    protected void onDetachedFromWindow() {
        this.handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }


    /**
     * Callbacks for the bar's host: the new visibility after an animated show or hide, and taps on
     * the bar itself.
     */
    public interface PlayerListener {
        void onVisibilityChanged(boolean visible);

        void onRootClicked();
    }
}
