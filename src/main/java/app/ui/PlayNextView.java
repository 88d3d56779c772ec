package app.ui;

import android.animation.AnimatorListenerAdapter;
import app.binding.LoaderBinding;
import app.content.ProductType;
import app.resources.LayoutIds;
import app.image.ImageRequest;
import app.pricing.PricingRules;
import app.state.SessionState;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.model.Content;
import tv.perception.android.model.Package;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;

/**
 * This class implements play next card
 *
 */
public class PlayNextView extends RelativeLayout {

    /**
     * Callbacks from the card. With no listener set, autoplay counts as both enabled and allowed.
     */
    public interface PlayNextListener {

        void onDetailsClicked(Content content, View view);

        boolean isAutoPlayDisabled();

        boolean canAutoPlay();

        void onPlayNextCancelled();

        /**
         * Triggered when the timer animation finishes or play now is clicked without a running timer.
         */
        void onAutoPlay(Content content, View view);
    }

    private Content content;
    private PlayNextListener listener;
    private ObjectAnimator timerAnimator;
    private LoaderBinding binding;

    public PlayNextView(Context context) {
        super(context);

        initLayout();
    }

    private ImageView getPlayNextImageView() {
        return binding.imageLoader;
    }

    private void initLayout() {
        // inflate the content
        inflate(getContext(), LayoutIds.playNextView, this);

        // find the controls
        binding = LoaderBinding.bind(this);

        setClipChildren(false);
        setClipToPadding(false);

        // The progress range is 0..1000. Over the 15000 ms countdown that is about one step every
        // 15 ms, smoother than 0..100.
        int max = 1000;

        binding.progressBar.setMax(max);
        binding.progressBar.setScaleY(-1);

        // Play now, details and the rest of the card each stop a running countdown first.
        binding.bottomContainer.setOnClickListener(this::onPlayNowClick);
        binding.constraintContainer.setOnClickListener(this::onDetailsClick);
        setOnClickListener(this::onViewClick);
    }

    private boolean isAutoPlayDisabled() {
        // No listener means autoplay is not disabled.
        return listener != null && listener.isAutoPlayDisabled();
    }

    private boolean canAutoPlay() {
        // No listener means autoplay is allowed.
        return listener == null || listener.canAutoPlay();
    }

    private void onPlayNowClick(View view) {
        cancelTimer();

        // A cancelled countdown does not autoplay, so play now starts the next content itself.
        onTimerEnded();
    }

    private void onDetailsClick(View view) {
        cancelTimer();

        if (listener != null) {
            listener.onDetailsClicked(content, this);
        }
    }

    private void onViewClick(View view) {
        cancelTimer();
    }

    private ObjectAnimator getTimerAnimator() {
        // the timer only runs with a visible progressbar, once, and when autoplay is not disabled
        if (binding == null || binding.progressBar.getVisibility() != View.VISIBLE || timerAnimator != null
                || isAutoPlayDisabled()) {
            // There is at most one countdown per view. Because timerAnimator is never cleared,
            // once it exists later calls return null and startTimer fills the bar instead. This
            // also returns null while the bar is hidden or autoplay is disabled.
            return null;
        }

        // prepare progressbar animation, a 15 second countdown
        timerAnimator = ObjectAnimator
                .ofInt(binding.progressBar, "progress", binding.progressBar.getMax(), binding.progressBar.getProgress())
                .setDuration(15000L);

        // Starts from the beginning. Progress runs from max down to the value read at creation,
        // for example 1000 to 0 over 15 s if the bar was empty.
        timerAnimator.setCurrentPlayTime(0);

        // linear interpolation to keep the speed matched with the delay
        timerAnimator.setInterpolator(new LinearInterpolator());

        // add listener
        timerAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled countdown also ends, but must not autoplay.
                if (cancelled) {
                    return;
                }
                // Checked again at the end, so disabling autoplay during the countdown suppresses
                // it.
                if (isAutoPlayDisabled()) {
                    return;
                }
                onTimerEnded();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                // Cancelling notifies the listener, then refills the bar over 100 ms.
                onTimerCancelled();
                animateProgress();
            }
        });

        return timerAnimator;
    }

    private void animateProgress() {
        // prepare progressbar animation
        ObjectAnimator pba = ObjectAnimator
                .ofInt(binding.progressBar, "progress", binding.progressBar.getProgress(), binding.progressBar.getMax())
                .setDuration(100);

        pba.start();
    }

    private boolean isVod(Content content) {
        return content instanceof VodContent;
    }

    private boolean isRecording(Content content) {
        return content instanceof PvrRecording;
    }

    private VodPricingOption findPricingOption(List<VodPricingOption> pricingOptions) {
        // Returns the first option that survived filtering; callers pass a non-empty list.
        return pricingOptions.get(0);
    }

    private void startTimer() {
        // get the animator
        ObjectAnimator progressBarAnimator = getTimerAnimator();

        // play the timer if:
        // 1) Autoplay is enabled
        // 2) We have an animator to run
        // 3) The animator is not already running
        if (canAutoPlay() && progressBarAnimator != null && !progressBarAnimator.isStarted()) {
            progressBarAnimator.start();
        } else {
            // autoplay not enabled or already playing, so completely fill the progress bar
            binding.progressBar.setProgress(binding.progressBar.getMax());
        }
    }

    private void onTimerCancelled() {
        if (listener != null) {
            listener.onPlayNextCancelled();
        }
    }

    private void onTimerEnded() {
        if (listener != null) {
            listener.onAutoPlay(content, this);
        }
    }

    private void setNextContentImage(String imageURL) {
        // request the image load
        binding.imageLoader.setImageType(ImageRequest.ChannelImageType.END_SCREEN).load(imageURL);
    }

    private void setPlayNextPackage(String packageName) {
        binding.bottomContainer.setVisibility(GONE);
        binding.titleText.setText(packageName);
        binding.titleText.setVisibility(VISIBLE);
    }

    private void setPlayNextPrice(String priceText) {
        binding.bottomContainer.setVisibility(GONE);
        binding.subtitleText.setText(priceText);
        binding.subtitleText.setVisibility(VISIBLE);
    }

    /**
     * Cancels the timer. Returns the elapsed play time, or -1 if no timer was running.
     */
    public int cancelTimer() {
        // cancel timer animation
        if (timerAnimator != null && timerAnimator.isStarted()) {
            // Elapsed milliseconds, at most about 15000, so the int cast fits; it is read before
            // cancel. A result of 0 is valid and distinct from -1.
            int playTime = (int) timerAnimator.getCurrentPlayTime();
            timerAnimator.cancel();
            return playTime;
        }
        return -1;
    }

    /**
     * Set next content
     */
    public void bind(Content content, boolean playNowEnabled) {
        // content must not be null, because the image lines below dereference it. Content that is
        // neither VOD nor a recording only updates the image and background, leaving texts from a
        // previous bind.
        this.content = content;

        if (isVod(content)) {
            // get the pricing options
            VodContent vod = (VodContent) content;

            List<VodPricingOption> pricingOptions = vod.getPricingOptions();
            binding.bottomContainer.setVisibility(GONE);
            binding.subtitleText.setVisibility(GONE);
            binding.titleText.setVisibility(GONE);
            if (pricingOptions != null && !pricingOptions.isEmpty()) {
                // Iterates a copy because options are removed from the original list. The removal
                // changes the VodContent's own list, so the filtering persists on that object.
                List<VodPricingOption> copy = new ArrayList<>(pricingOptions);

                for (VodPricingOption vodPricingOption : copy) {
                    boolean isApplicable = PricingRules.isApplicable(vod, vodPricingOption);
                    if (!isApplicable) {
                        pricingOptions.remove(vodPricingOption);
                    }

                }

                // hide the bottom panel until we know what is going on
                binding.bottomContainer.setVisibility(GONE);
                // Hidden before deciding, so a recycled view shows no panel or text left over from
                // the previous content.
                binding.subtitleText.setVisibility(GONE);
                binding.titleText.setVisibility(GONE);

                // now start new timer
                if (!pricingOptions.isEmpty()) {
                    // set purchase info and reset texts
                    VodPricingOption po = findPricingOption(pricingOptions);

                    // Purchased content shows play now with the countdown and purchasable content
                    // shows the price. Otherwise the SVOD package's short name is shown, or an
                    // empty string if none is found.
                    if (po.isPurchased()) {
                        // purchased

                        // now start new timer
                        if (playNowEnabled) {
                            startTimer();
                        } else {
                            // With play now disabled, the bar is shown full with no countdown.
                            binding.progressBar.setProgress(binding.progressBar.getMax());
                        }

                        binding.bottomContainer.setVisibility(VISIBLE);
                    } else if (po.isPurchasable()) {
                        setPlayNextPrice(po.getPriceText());
                    } else {
                        Package aPackage = SessionState.getPackage(po.getPackageId(), ProductType.SVOD);

                        setPlayNextPackage((aPackage != null && aPackage.getShortName() != null) ? aPackage.getShortName() : "");
                    }
                }
            }

            // set title
            binding.durationText.setText(vod.getName());

            // set description
            binding.captionText.setText(vod.getDescription());
        } else if (isRecording(content)) {
            // get the recording
            PvrRecording recording = (PvrRecording) content;

            // hide the bottom panel until we know what is going on
            binding.bottomContainer.setVisibility(GONE);
            // The same reset as in the VOD branch, so no stale panel or text remains.
            binding.subtitleText.setVisibility(GONE);
            binding.titleText.setVisibility(GONE);

            // now start new timer
            if (recording.isPlayable()) {
                if (playNowEnabled) {
                    startTimer();
                } else {
                    binding.progressBar.setProgress(binding.progressBar.getMax());
                }

                binding.bottomContainer.setVisibility(VISIBLE);
            }

            // set title
            binding.durationText.setText(recording.getName());

            // set description
            binding.captionText.setText(recording.getSubtitle(getContext(), true));
        }

        // set the image of the next content
        setNextContentImage(content.getImageUrl());

        // blend the image background with the average image color
        getPlayNextImageView().setBackgroundColor(content.getImageAverageColor());
    }

    /**
     * The listener may be null; see the defaults in isAutoPlayDisabled and canAutoPlay.
     */
    public void setOnPlayNextViewListener(PlayNextListener listener) {
        this.listener = listener;
    }
}
