/*
 * A card banner for the free preview that counts down the remaining preview time and fades itself
 * in and out over 200 ms, or instantly when animation is off. refreshCountdown reads the remaining
 * time from the player's preview session, sets the title text and posts delayed title changes on a
 * main-thread handler. hide, hideAnimated and cancelScheduledHides clear those pending changes.
 * Clicking the button fades the banner out and asks the preview session, if one exists, to show
 * its free-preview error.
 */
package tv.perception.android.player.preview;

import app.anim.SimpleAnimatorListener;
import app.binding.BarrierPanelBinding;
import app.ids.AttrIds;
import app.ids.ResourceIds2;
import app.util.AnimationHelper;
import app.util.CalendarUtils;
import app.util.Formats;
import app.util.ViewUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import preview.PreviewTimer;

import tv.perception.android.player.PlayerManager;
import tv.perception.android.widgets.FOCardView;

public final class FreePreviewBannerView extends FOCardView {

    private BarrierPanelBinding binding;
    /**
     * Every delayed title change is posted here, so removeCallbacksAndMessages(null) drops all of
     * them at once.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    public static final Companion COMPANION = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }

    public FreePreviewBannerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    private final BarrierPanelBinding getBinding() {
        BarrierPanelBinding barrierPanelBinding = binding;
        // Throws if the binding is null; it is set in the constructor before any caller can reach
        // this.
        Intrinsics.checkNotNull(barrierPanelBinding);
        return barrierPanelBinding;
    }

    public FreePreviewBannerView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 of mask replaces attributeSet with null and bit 4 replaces defStyleAttr with 0, so
        // the two-argument constructor (mask 4) ends up with a defStyleAttr of 0.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public FreePreviewBannerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        binding = BarrierPanelBinding.inflate(LayoutInflater.from(context), this);

        getBinding().button.setOnClickListener(view -> {
            fadeOut(true);
            PreviewTimer previewSession = PlayerManager.getInstance().getPreviewSession();
            if (previewSession != null) {
                previewSession.showFreePreviewError();
            }
        });
        setBackgroundColor(ViewUtils.resolveColor(AttrIds.backgroundColor, context));
    }

    public void fadeOut(boolean animate) {
        // Starting from the current alpha lets an interrupted fade continue smoothly; the view
        // only becomes GONE once the animation ends.
        AnimationHelper.fadeAlphaWithListener(this, this.getAlpha(), 0.0f, animate ? 200L : 0L, new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                FreePreviewBannerView.this.setVisibility(View.GONE);
            }
        });
    }

    public void cancelScheduledHides() {
        handler.removeCallbacksAndMessages(null);
    }

    public void show() {
        fadeIn(true);
    }

    public void fadeIn(boolean animated) {
        AnimationHelper.fadeAlphaWithListener(this, getAlpha(), 1.0f, animated ? 200L : 0L, new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Visibility is set at the start so the fade-in can be seen.
                FreePreviewBannerView.this.setVisibility(View.VISIBLE);
            }
        });
    }

    public void refreshCountdown() {
        long timeFadeOut;

        // Earlier scheduled title changes are cleared so two countdowns never run at once.
        handler.removeCallbacksAndMessages(null);
        PreviewTimer previewSession = PlayerManager.getInstance().getPreviewSession();
        if (previewSession != null) {
            long remainingMs = previewSession.getRemainingMs();
            // Example: with 150000 ms left the title shows the time rounded up to the minute.
            // Because timeFadeOut is 90000 ms, the title hides after 60 s and the ending text
            // appears after 90 s. With 100000 ms left, timeFadeOut is 40000 ms, so the title is
            // not hidden and the ending text appears after 40 s.
            if (remainingMs > 60000L) {
                // Show the remaining time, then switch to the ending text for the last minute.
                getBinding().titleText.setVisibility(View.VISIBLE);
                getBinding().titleText.setText(Formats.formatDurationCompact(CalendarUtils.roundUpToMinute(remainingMs)));
                timeFadeOut = remainingMs - 60000;
                if (timeFadeOut > 60000L) {
                    handler.postDelayed(() -> getBinding().titleText.setVisibility(GONE), 60 * 1000);
                }

                handler.postDelayed(() -> {
                    getBinding().titleText.setVisibility(View.VISIBLE);
                    getBinding().titleText.setText(ResourceIds2.freePreviewEnding);
                }, Math.max(timeFadeOut, 0L));

            } else {
                getBinding().titleText.setVisibility(View.VISIBLE);
                getBinding().titleText.setText(ResourceIds2.freePreviewEnding);
            }
            // A view that is GONE but still at full alpha is reset to transparent so that fadeIn
            // animates instead of jumping.
            if (getVisibility() == View.GONE && getAlpha() == 1.0f) {
                setAlpha(0.0f);
            }
            fadeIn(true);
        }
    }

    public void hide() {
        hideAnimated(true);
    }

    public void hideAnimated(boolean animated) {
        fadeOut(animated);
        // Pending title changes are dropped so the title cannot change while the banner is hidden.
        handler.removeCallbacksAndMessages(null);
    }
}
