/*
 * Builds the row of action buttons for a promotion detail screen, chosen by the promotion's type,
 * login state and channel, EPG, VOD or package data, and passes the finished list to the owning
 * fragment through setButtons, sometimes with a footer message as well. Some types can be answered
 * at once, but EPG lookups, VOD content fetches and package loading finish later, so those paths
 * hand over the list from their own callbacks. Package buttons are always appended last, after the
 * type-specific ones. Cancelling a scheduled recording calls showPromotion again, which rebuilds
 * the whole row.
 */
package app.promotion;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;

import app.account.AccountNeededDialog;
import app.ids.BaseActivity;
import app.resources.LayoutIds;
import app.R;
import app.content.ContentType;
import app.content.Feature;
import app.base.MessageDialog;
import app.base.OptionDialogFragment;
import app.base.OptionListAdapter;
import app.packages.PackageRepository;
import app.purchase.PlaybackSource;
import app.pricing.PricingRules;
import pricing.PricingHelper;
import app.vod.VodDetailFragment;
import app.pvr2.PvrScheduleEditFragment;
import pvr.PvrUtils;
import pvr.PvrCallbacks;
import rx.Emitter;
import rx.Observer;
import app.state.ChannelCache;
import app.state.TvChannelCache;
import app.state.EpgCache;
import app.state.Session;
import app.state.SessionState;
import app.reporting.TrackingEventType;
import app.util.DeviceUtil;
import app.util.DisplayUtils;
import app.util.FileLogger;
import app.util.Formats;
import app.util.RxUtils;
import app.util.ToastHelper;
import app.vod2.VodDetailsFragment;
import app.vod2.VodPresenter;
import app.vod2.VodView;

import telrato.TelraToFragment;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.App;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.android.model.Package;
import tv.perception.android.model.Promotion;
import tv.perception.android.model.SubscribeButton;
import tv.perception.android.model.vod.VodCategory;
import tv.perception.android.model.vod.VodCategoryPathItem;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.net.ApiException;
import tv.perception.android.packages.details.PackageDetails;
import tv.perception.android.player.PlayerManager;

public class PromotionButtons {
    /**
     * The owning fragment; it receives the buttons and footer text, supplies the child fragment
     * manager for dialogs, and reports whether package buttons may be shown.
     */
    private final PromotionDetailFragment callbacks;
    private final BaseActivity host;
    private final Context context;
    /**
     * Set by any branch that will call setButtons from a later callback, so showPromotion must not
     * deliver the list itself.
     */
    private boolean asyncPending = false;

    /**
     * Filled only when VOD content arrives for a VOD_CONTENT promotion; it stays null for every
     * other type.
     */
    private VodContent vodContent;
    /**
     * Created again on each VOD_CONTENT call and released by destroy.
     */
    private VodPresenter vodLoader;
    private VodListenerAdapter vodListener;

    /**
     * The activity and context are read once, here; Fragment.getActivity returns null if the
     * fragment isn't attached yet, which is why buildEpgButtons checks host.
     */
    public PromotionButtons(PromotionDetailFragment f) {
        host = (BaseActivity) f.getActivity();
        context = f.getContext();
        callbacks = f;
    }

    /**
     * Releases the VOD presenter so it stops calling back into this object; after the field is
     * cleared, a second call does nothing.
     */
    public void destroy() {
        if (vodLoader != null) {
            vodLoader.onDestroy();
            vodLoader = null;
        }
    }

    /**
     * A null promotion returns without calling setButtons, so the fragment's buttons are left as
     * they were. Each call starts a new list, so calling it again, as the reschedule listener
     * does, replaces the row instead of adding to it.
     */
    public void showPromotion(Promotion promotion, ViewGroup parent) {
        if (promotion == null) {
            return;
        }

        List<MaterialButton> buttons = new ArrayList<>();
        asyncPending = false;
        // asyncPending tells the final block below to skip setButtons, because an async path
        // delivers the list later. It is reset at the start of each call.
        switch (promotion.getType()) {
            // A subscription package promotion has no buttons of its own; its whole row comes from
            // the package lookup.
            case SUBSCRIPTION_PACKAGE:
                asyncPending = true;
                loadPackageButtons(parent, promotion, buttons);
                break;
            case TV_CHANNEL:
                MaterialButton channelButton = createButton(parent, R.string.promo_view_channel, R.drawable.ic_epg);
                channelButton.setOnClickListener(v -> openChannel(promotion, v));
                buttons.add(channelButton);
                // Logged-out users see only the channel button; playback, the pairing footer and
                // package offers all need a session.
                if (Session.isLoggedIn()) {
                    Channel channel = TvChannelCache.getChannelById(promotion.getChannelId());
                    // Passing 0 as the timestamp gives a play button without a specific start
                    // offset, unlike the EPG case, which passes the programme start.
                    if (channel.isPlayable() && (channel.isSubscribed() || channel.isVisibleByDefault())) {
                        buttons.add(createPlayFromStartButton(parent, promotion, 0));
                    }
                    if (!channel.isPlayable()) {
                        this.callbacks.setFooterText(context.getString(R.string.tv_channel_not_paired));
                    }
                    // An unsubscribed channel waits for the package lookup, which appends
                    // subscribe buttons and then delivers the list that already holds the channel
                    // buttons.
                    if (!channel.isSubscribed()) {
                        asyncPending = true;
                        loadPackageButtons(parent, promotion, buttons);
                    }
                }
                break;
            case RADIO_CHANNEL:
                // Radio channels come from ChannelCache, not TvChannelCache, and need no login to
                // play.
                Channel channel = ChannelCache.getChannelById(promotion.getChannelId());
                if (channel.isPlayable()) {
                    MaterialButton radioButton = createButton(parent, R.string.play_radio_channel, R.drawable.ic_play2);
                    radioButton.setOnClickListener(v -> playPromotion(promotion, v));
                    buttons.add(radioButton);
                } else {
                    this.callbacks.setFooterText(context.getString(R.string.radio_channel_not_paired));
                }
                break;
            case EPG_ENTRY:
                asyncPending = true;
                // The EPG entry is looked up by channel and timestamp; buildEpgButtons makes the
                // buttons and delivers the list, either directly or after the package lookup.
                EpgCache.getEpgAsync(promotion.getChannelId(),
                    promotion.getEpgTimestamp(),
                    epg -> buildEpgButtons(promotion, parent, buttons, epg));
                break;
            case VOD_CONTENT:
                asyncPending = true;

                // The presenter reports back through this listener; onContentReady builds and
                // delivers the buttons, while the other overrides handle purchase, pricing and
                // errors.
                vodListener = new VodListenerAdapter() {
                    @Override
                    public void onContentReady(VodContent content) {
                        vodContent = content;
                        MaterialButton vodButton = createButton(parent, R.string.view_content, R.drawable.ic_vod);
                        vodButton.setOnClickListener(v -> openContent(content, promotion, v));
                        buttons.add(vodButton);
                        // Without a session only the view button is offered, and no footer is set.
                        if (Session.isLoggedIn()) {
                            List<VodPricingOption> options = content.getPricingOptions();
                            if (options != null && !options.isEmpty()) {
                                // Options that PricingRules rejects are dropped from the list
                                // returned by getPricingOptions. The loop walks a copy, because
                                // removing from the list it iterates would throw
                                // ConcurrentModificationException.
                                for (VodPricingOption option : new ArrayList<>(options)) {
                                    if (!PricingRules.isApplicable(content, option)) {
                                        options.remove(option);
                                    }
                                }

                                // The buy button is created even if filtering leaves no options,
                                // because the future-availability block below still sets its
                                // visibility; it is added to the row only when an option remains.
                                View.OnClickListener onPricingListener = v -> openPricing(content, promotion, v);
                                MaterialButton purchaseButton = createButton(parent, R.string.buy, 0);
                                purchaseButton.setOnClickListener(onPricingListener);
                                if (!options.isEmpty()) {
                                    VodPricingOption opt = options.get(0);
                                    purchaseButton.setTag(opt);
                                    purchaseButton.setText(opt.getPricingText(context,
                                        purchaseButton, content.isAvailableInFuture()));

                                    buttons.add(purchaseButton);

                                    // Two options: the second button shows the second price and
                                    // carries that single option as its tag. Three or more: it
                                    // carries the whole list, including the first option, and
                                    // displays options 1 onward. For example, with options A, B, C
                                    // the second button is bound to B and C, and a tap passes all
                                    // three to openPricing.
                                    if (options.size() > 1) {
                                        VodPricingOption opt2 = options.get(1);
                                        MaterialButton purchaseButton2 = createTextButton(parent, "", 0);
                                        purchaseButton2.setOnClickListener(onPricingListener);
                                        if (options.size() == 2) {
                                            purchaseButton2.setText(opt2.getPricingText(context,
                                                purchaseButton2, content.isAvailableInFuture()));
                                            purchaseButton2.setTag(opt2);
                                        } else {
                                            purchaseButton2.setTag(options);
                                            PricingHelper.bindPricingOptions(context,
                                                options.subList(1, options.size()), purchaseButton2);
                                        }
                                        buttons.add(purchaseButton2);
                                    }
                                }
                                // Content that can't be played yet takes its footer from purchase
                                // state; when the purchase came with a package, the footer names
                                // only the start time, and otherwise it also shows the lease
                                // length, worked out as availableUntil minus availableFrom.
                                if (content.isAvailableInFuture()) {
                                    long timestamp = content.getAvailableFrom();
                                    VodPricingOption purchase = content.getPurchasedPricingOption();
                                    if (content.isPurchased()) {
                                        purchaseButton.setVisibility(View.GONE);
                                        if (purchase != null && !TextUtils.isEmpty(purchase.getPackageId())) {
                                            callbacks.setFooterText(context.getString(
                                                R.string.vod_included_to_sub_program)
                                                .replace("${from}",
                                                    Formats.formatDayAndTime(context, content.getAvailableFrom())));
                                        } else {
                                            callbacks.setFooterText(context.getString(
                                                R.string.vod_history_program_purchased)
                                                .replace("${leaseTime}",
                                                    Formats.formatDurationCompact(content.getAvailableUntil() - content.getAvailableFrom()))
                                                .replace("${from}",
                                                    Formats.formatDayAndTime(context, content.getAvailableFrom())));
                                        }
                                    } else if (content.isRentingAvailable()) {
                                        // Not purchased but rentable: the buy button stays visible
                                        // and the footer gives the start date.
                                        purchaseButton.setVisibility(View.VISIBLE);
                                        callbacks.setFooterText(String.format("%s %s",
                                            context.getString(R.string.available),
                                            context.getString(R.string.available_from_date).replace("${date}",
                                                Formats.formatDayAndTime(context, timestamp).toString())));
                                    } else {
                                        callbacks.setFooterText(context.getString(R.string.not_available_for_purchase));
                                    }
                                }
                            } else if (content.isRentingAvailable()) {
                                // No pricing options remain but renting is available: the footer
                                // says whether the content is merely not purchased or not paired
                                // for playback.
                                if (content.isPlayable()) {
                                    callbacks.setFooterText(context.getString(R.string.vod_not_purchased_footer));
                                } else {
                                    callbacks.setFooterText(context.getString(R.string.vod_content_not_paired));
                                }
                            } else if (!SessionState.hasFeature(Feature.VOD_PURCHASE)) {
                                callbacks.setFooterText(context.getString(R.string.vod_not_purchased_footer));
                            } else {
                                callbacks.setFooterText(context.getString(R.string.not_available_for_purchase));
                            }
                        }
                        // Delivered here in every case, since asyncPending kept showPromotion from
                        // delivering the list earlier.
                        callbacks.setButtons(buttons);
                    }

                    private void openContent(VodContent content, Promotion promotion, View view) {
                        VodDetailsFragment.Companion.show(host.getSupportFragmentManager(),
                            R.id.fragmentContainer, content, null, promotion, null);
                    }

                    // The tag chooses what reaches the purchase flow: a single option is passed as
                    // option, with options null, while a list is passed as options, with option
                    // null. A tag of any other type ignores the tap.
                    private void openPricing(VodContent content, Promotion promotion, View v) {
                        Object tag = v.getTag();
                        if (tag instanceof VodPricingOption || tag instanceof List) {
                            VodPricingOption option = tag instanceof VodPricingOption
                                ? (VodPricingOption) tag
                                : null;
                            List<VodPricingOption> options = tag instanceof List ? (List) tag : null;
                            PricingHelper.openPurchase(host, host.getSupportFragmentManager(),
                                R.id.fragmentContainer,
                                content, option, options, promotion, callbacks, v);
                        }
                    }

                    @Override
                    public void onPurchased(VodContent content, VodPricingOption option, String providerReference) {
                        // Hands a completed purchase back to the presenter, with its final flag
                        // set to false.
                        vodLoader.purchase(content, option, providerReference, false);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // Feedback appears only while the host reports itself resumed; a
                        // remote-key error code from a logged-in user gets a toast, and every
                        // other error gets a dialog.
                        if (host.isResumed()) {
                            if (DisplayUtils.isRemoteKey(e.getErrorCode()) && Session.isLoggedIn()) {
                                ToastHelper.getInstance().showText(R.string.vod_summary_replacement, Toast.LENGTH_LONG);
                            } else {
                                MessageDialog.showApiException(e, PromotionButtons.this.callbacks.getChildFragmentManager());
                            }
                        }
                    }

                    @Override
                    public void onPricingLoaded(VodContent content, VodPricingOption option, String optionId, PlaybackSource allowedTypes) {
                        // When pricing has loaded, the VOD detail screen opens with the chosen
                        // option, its id and the allowed playback source, tied to this promotion.
                        VodDetailFragment.Factory.show(host.getSupportFragmentManager(),
                            R.id.fragmentContainer, content, option, optionId, allowedTypes, promotion);
                    }
                };

                vodLoader = new VodPresenter(vodListener);
                // The fetch ends in onContentReady or onError on the listener above; its second
                // argument is false.
                vodLoader.fetchContent(promotion.getVodContentId(), false);
                break;
            case VOD_CATEGORY:
                if (promotion.getVodCategoryPath() != null) {
                    List<VodCategoryPathItem> path = promotion.getVodCategoryPath().getCategoryPath();
                    if (path != null && !path.isEmpty()) {
                        // The button wording depends only on the last path item's type: SEASON and
                        // SERIES get their own texts, and every other type uses the generic
                        // category text.
                        VodCategoryPathItem last = path.get(path.size() - 1);
                        int categoryButtonText = R.string.view_vod_category;
                        if (last.getCategoryType() == VodCategory.Type.SEASON) {
                            categoryButtonText = R.string.view_lss_category;
                        } else if (last.getCategoryType() == VodCategory.Type.SERIES) {
                            categoryButtonText = R.string.view_series_category;
                        }
                        MaterialButton categoryButton = createButton(parent, categoryButtonText, R.drawable.ic_vod);
                        categoryButton.setOnClickListener(v -> openCategory(path, promotion, v));
                        buttons.add(categoryButton);
                    }
                }
                // Package offers are loaded for logged-in users even when no category path exists,
                // so the row may hold package buttons alone.
                if (Session.isLoggedIn()) {
                    asyncPending = true;
                    loadPackageButtons(parent, promotion, buttons);
                }
                break;
            case GENERIC:
                // A generic promotion gets a link button only if URLUtil accepts its URL;
                // otherwise it gets an empty row.
                if (URLUtil.isValidUrl(promotion.getUrl())) {
                    buttons.add(createLinkButton(context, parent, promotion));
                }
                break;
        }
        // Synchronous branches deliver here; TV_CHANNEL can do both, adding its channel buttons
        // now and leaving delivery to the package lookup when the channel isn't subscribed.
        if (!asyncPending) {
            callbacks.setButtons(buttons);
        }
    }

    private MaterialButton createButton(ViewGroup parent, int textId,
        int iconId) {
        return createTextButton(parent, context.getString(textId), iconId);
    }

    private MaterialButton createLinkButton(Context context, ViewGroup parent, Promotion promotion) {
        MaterialButton button = createButton(parent, R.string.open_promo_link, R.drawable.ic_link);
        button.setOnClickListener(v -> openLink(context, promotion, v));
        return button;
    }

    private static void openLink(Context context, Promotion promotion, View v) {
        openPromotionUrl(context, promotion);
    }

    /**
     * Public and static so other screens can open a promotion link and record the same tracking
     * event without an instance.
     */
    public static void openPromotionUrl(Context context, Promotion promotion) {
        DeviceUtil.openUrl(context, promotion.getUrl(), true);
        App.trackPromotion(TrackingEventType.PROMOTION_LINK_OPEN, promotion);
    }

    /**
     * Inflated with the parent for layout params but not attached (attachToRoot is false); the
     * fragment decides where the buttons go through setButtons.
     */
    private MaterialButton createTextButton(ViewGroup parent, String text,
        int iconId) {
        MaterialButton button = (MaterialButton) LayoutInflater.from(context)
            .inflate(LayoutIds.promo_button, parent, false);
        button.setText(text);
        button.setIconResource(iconId);
        return button;
    }

    /**
     * The timestamp is captured in the click listener, so each button replays from the value it
     * was created with.
     */
    private MaterialButton createPlayFromStartButton(ViewGroup parent, Promotion promotion,
        long timestamp) {
        MaterialButton button = createTextButton(parent, context.getString(R.string.play_from_start),
            R.drawable.ic_backward);
        button.setOnClickListener(v -> playFromTimestamp(promotion, timestamp, v));
        return button;
    }

    private void openChannel(Promotion promotion, View v) {
        EpgViewerFragment.Companion.openForChannel(host.getSupportFragmentManager(),
            R.id.fragmentContainer, promotion.getChannelId(), 0, promotion, null);
    }

    /**
     * Tracks the play, restarts the player, then starts radio playback fullscreen for the
     * promotion's channel.
     */
    private void playPromotion(Promotion promotion, View v) {
        App.trackPromotion(TrackingEventType.PROMOTION_PLAY, promotion);
        PlayerManager.getInstance().restartPlayback();
        PlayerManager.getInstance()
            .startRadioPlayback(host, promotion.getChannelId(), false, false,
                PlayerManager.OpenMode.FULLSCREEN);
    }

    private void openEpg(Epg epg, Promotion promotion, View v) {
        EpgViewerFragment.Companion.openForEpg(host.getSupportFragmentManager(),
            R.id.fragmentContainer, epg, promotion, null);
    }

    /**
     * Tracking happens before the player opens; the tapped view is passed on to
     * openChannelWithView.
     */
    private void playFromTimestamp(Promotion promotion, long timestamp, View v) {
        App.trackPromotion(TrackingEventType.PROMOTION_PLAY, promotion);
        PlayerManager.openChannelWithView(host, promotion.getChannelId(), timestamp,
            null, true, PlayerManager.OpenMode.FULLSCREEN, v);
    }

    /**
     * Runs as the EPG lookup callback, so it must finish by delivering the list itself, directly
     * or through loadPackageButtons. Only the first entry of the result is used.
     */
    private void buildEpgButtons(Promotion promotion, ViewGroup parent, List<MaterialButton> buttons, List<Epg> epgs) {
        // host comes from getActivity at construction and can be null; in that case nothing is
        // delivered.
        if (host == null) {
            return;
        }

        Channel channel = TvChannelCache.getChannelById(promotion.getChannelId());
        if (epgs != null && epgs.size() > 0) {
            Epg epg = epgs.get(0);
            // An EPG button is added only for an entry with a name; the other buttons don't depend
            // on it.
            if (epg.hasName()) {
                MaterialButton epgButton = createButton(parent, R.string.open_epg, R.drawable.ic_epg);
                epgButton.setOnClickListener(v -> openEpg(epg, promotion, v));
                buttons.add(epgButton);
            }
            if (Session.isLoggedIn()) {
                if (channel.isSubscribed() || channel.isVisibleByDefault()) {
                    // Recording needs both the PVR feature for the session and PVR on the channel;
                    // the result decides if canBeRecorded allows the schedule button.
                    boolean pvrEnabled = SessionState.hasFeature(Feature.PVR)
                        && channel.isPvrEnabled();
                    if (epg.canBeRecorded(pvrEnabled)) {
                        // A scheduled entry gets a cancel button, which rebuilds the row once
                        // cancelled, instead of the add-to-schedule button.
                        if (PvrUtils.isScheduled(epg)) {
                            MaterialButton cancelButton = createTextButton(parent,
                                context.getString(R.string.cancel_epg_reminder),
                                R.drawable.ic_cancel_schedule);
                            cancelButton.setOnClickListener(v -> toggleEpgReminder(epg, promotion, parent, v));
                            buttons.add(cancelButton);
                        } else {
                            MaterialButton scheduleButton = createTextButton(parent,
                                context.getString(R.string.action_add_to_my_schedule),
                                R.drawable.ic_schedule);
                            scheduleButton.setOnClickListener(v -> recordEpg(promotion, epg, v));
                            buttons.add(scheduleButton);
                        }
                    }
                    // Playback from the programme start is offered when it started no later than
                    // now and within the channel's catch-up window. For example, with a two-hour
                    // window, a programme that began 90 minutes ago qualifies and one that began
                    // three hours ago does not. A programme that has already ended gets the short
                    // label.
                    if (channel.isPlayable() && epg.getStart() <= System.currentTimeMillis()
                        && epg.getStart() > System.currentTimeMillis() - channel.getPltvTimespan()) {
                        MaterialButton playButton = createPlayFromStartButton(parent, promotion,
                            epg.getStart());
                        playButton.setText(epg.getEnd() < System.currentTimeMillis() ? R.string.play_from_start_short : R.string.play_epg_from_start);
                        playButton.setIconResource(R.drawable.liveremote_play);
                        buttons.add(playButton);
                    }
                    // A current programme also gets the button with timestamp 0, in addition to
                    // the one that starts at the programme start.
                    if (epg.isCurrent() && channel.isPlayable()) {
                        buttons.add(createPlayFromStartButton(parent, promotion, 0));
                    }
                }
                String footer = null;
                // The footer is worked out for every logged-in user, subscribed or not. A future
                // or watchable programme needs none; an expired catch-up gets its message; a
                // channel without catch-up shows its own error message or a default one.
                if (epg.isShowInFuture() || epg.canBeWatched(channel.isPlayable())) {
                    // Watchable now or later: no footer needed
                } else if (channel.isPlayable() && channel.getPltvTimespan() > 0 && !epg.canBeCatchedUp(channel.isPlayable(),
                            channel.getPltvTimespan())
                        && !epg.canBeWatched(channel.isPlayable())) {
                    footer = context.getString(R.string.not_available_catchup_expired);
                } else if (channel.isPlayable() && channel.getPltvTimespan() == 0) {
                    footer = channel.getErrorMessage();
                    if (footer == null) {
                        footer = context.getString(R.string.not_available_without_pvr);
                    }
                }
                // An unpaired channel overrides any earlier footer choice.
                if (!channel.isPlayable()) {
                    footer = context.getString(R.string.tv_channel_not_paired);
                }
                if (!TextUtils.isEmpty(footer)) {
                    this.callbacks.setFooterText(footer);
                }
            }
        } else {
            // An empty or null EPG result gives only the expired-catch-up footer, and the row may
            // still get package buttons below.
            this.callbacks.setFooterText(context.getString(R.string.not_available_catchup_expired));
        }
        // This is the single delivery point for the EPG path: unsubscribed logged-in users wait
        // for package buttons, and everyone else gets the list now.
        if (Session.isLoggedIn() && !channel.isSubscribed()) {
            loadPackageButtons(parent, promotion, buttons);
        } else {
            callbacks.setButtons(buttons);
        }
    }

    /**
     * Logged in: only a scheduled entry is cancelled, and a tap on an entry that isn't scheduled
     * does nothing. Logged out: the account-needed dialog opens with the action code and the
     * entry.
     */
    private void toggleEpgReminder(Epg epg, Promotion promotion, ViewGroup parent, View v) {
        if (Session.isLoggedIn()) {
            if (PvrUtils.isScheduled(epg)) {
                // Rebuild the buttons once the schedule is cancelled
                PvrUtils.cancelRecording(epg, new PromotionRefreshListener(this, promotion, parent));
            }
        } else {
            Bundle args = new Bundle();
            args.putInt("action", 401);
            args.putSerializable("extra_epg", epg);
            AccountNeededDialog.show(callbacks.getChildFragmentManager(), args);
        }
    }

    /**
     * The record event is tracked before the login check, so logged-out taps are counted too.
     */
    private void recordEpg(Promotion promotion, Epg epg, View v) {
        App.trackPromotion(TrackingEventType.PROMOTION_RECORD, promotion);
        if (Session.isLoggedIn()) {
            PvrScheduleEditFragment.showForEpg(host.getSupportFragmentManager(),
                R.id.fragmentContainer, epg);
        } else {
            Bundle args = new Bundle();
            args.putInt("action", 401);
            args.putSerializable("extra_epg", epg);
            AccountNeededDialog.show(callbacks.getChildFragmentManager(), args);
        }
    }

    private void openCategory(List<VodCategoryPathItem> categories, Promotion promotion, View v) {
        // The full path and its size are passed on, then the promotion dialog is dismissed.
        TelraToFragment.Companion.open(host, categories, categories.size(), promotion);
        callbacks.dismiss();
    }

    /**
     * Appends package offers to the given list and always ends with setButtons, on completion or
     * on error, so the async branches that call it rely on it to deliver.
     */
    private void loadPackageButtons(ViewGroup parent, Promotion promotion, List<MaterialButton> buttons) {
        // Packages are loaded off the main thread and observed on it, so the callbacks below may
        // touch views.
        new PackageRepository().observeAllPackages(Emitter.BackpressureMode.BUFFER)
            .compose(RxUtils.ioToMainTransformer())
            .subscribe(new Observer<List<Package>>() {
                // Collects the packages from every emission and turns them into buttons only once
                // the stream completes.
                private final List<Package> packages = new ArrayList<>();

                @Override
                public void onNext(List<Package> v) {
                    collectPackages(v);
                }

                @Override
                public void onError(Throwable e) {
                    FileLogger.logInfo("[PROMO] error when generating buttons async: " + e.getMessage());
                    // On failure the buttons built so far are still delivered, without package
                    // offers.
                    callbacks.setButtons(buttons);
                }

                @Override
                public void onCompleted() {
                    if (!packages.isEmpty()) {
                        // Package buttons fill the row up to three, but at least one is allowed:
                        // with two existing buttons maxCount is 1, with none it is 3, and with
                        // four it is still 1.
                        List<MaterialButton> packageButtons = buildPackageButtons(parent,
                            promotion, packages, Math.max(3 - buttons.size(), 1));
                        if (!packageButtons.isEmpty()) {
                            buttons.addAll(packageButtons);
                        }
                    }
                    callbacks.setButtons(buttons);
                }

                // With explicit package ids, each emission adds at most one package, the first one
                // listed in the promotion, and only if it isn't active; the return ends the scan
                // at that match. Without ids, the channel's unsubscribed packages are added from
                // each emission.
                public void collectPackages(List<Package> packages) {
                    if (promotion.getPackageIds() != null) {
                        for (Package pkg : packages) {
                            if (promotion.getPackageIds().contains(pkg.getId())) {
                                if (!pkg.isActive()) {
                                    this.packages.add(pkg);
                                }
                                return;
                            }
                        }
                    } else {
                        // findChannelById may return null here, and then nothing is added.
                        Channel channel = TvChannelCache.findChannelById(promotion.getChannelId());
                        if (channel != null) {
                            List<Package> notSub = channel.getNotSubscribedPackages(true, null);
                            if (notSub != null) {
                                this.packages.addAll(notSub);
                            }
                        }
                    }
                }
            });
    }

    /**
     * With package descriptions enabled, the details screen opens. Otherwise the package's
     * subscribe URL is opened and tracked, or, without a URL, a dialog shows the package name and
     * an inactive-package description.
     */
    private void onPackageClick(Package pkg, Promotion promotion, View v) {
        if (SessionState.hasFeature(Feature.DISPLAY_PACKAGE_DESCRIPTIONS)) {
            PackageDetails.startWithPromotion(host, v, pkg.getId(),
                pkg, null, promotion);
        } else {
            SubscribeButton button = pkg.getSubscribeButton();
            if (button != null && !TextUtils.isEmpty(button.getUrl())) {
                DeviceUtil.openUrl(context, button.getUrl(), true);
                App.trackPromotion(TrackingEventType.PROMOTION_LINK_OPEN, promotion);
            } else {
                MessageDialog.showDialogWithEmptyListener(callbacks.getChildFragmentManager(),
                    null, 504, pkg.getName(),
                    context.getString(R.string.package_not_active_desc), pkg);
            }
        }
    }

    private void showPackagesList(ArrayList<Package> packages, View anchor) {
        String title = context.getString(R.string.packages);
        OptionListAdapter.ListType type = OptionListAdapter.ListType.PACKAGES_LIST;
        // Opens the package list with no preselected item (index -1), tagged by the list type's
        // name.
        OptionDialogFragment.newPreselected(title,
            type, packages, -1, null).show(callbacks.getChildFragmentManager(), type.toString());
    }

    /**
     * Returns an empty list while the fragment is still loading packages or says they can't be
     * shown; the caller then delivers the buttons it already had.
     */
    private List<MaterialButton> buildPackageButtons(ViewGroup parent, Promotion promo, List<Package> packages, int maxCount) {
        List<MaterialButton> buttons = new ArrayList<>();
        if (callbacks.isPackagesLoading() || !callbacks.canShowPackages() || promo == null || packages == null) {
            return buttons;
        }
        // Every non-null package is collected, even those past the button limit, so the "more
        // packages" button opens the full list; its listener reads pkgs after the loop has
        // finished filling it.
        ArrayList<Package> pkgs = new ArrayList<>();
        for (Package pkg : packages) {
            if (pkg == null) {
                continue;
            }
            SubscribeButton subscribeButton = pkg.getSubscribeButton();
            pkgs.add(pkg);
            // After maxCount package buttons and one "more" button, the remaining packages get no
            // buttons. For example, with maxCount 2 and four packages, the first two get subscribe
            // buttons, the third's button becomes "more packages" and the fourth only joins pkgs.
            if (buttons.size() > maxCount) {
                continue;
            }
            String text;
            int iconId = 0;
            // The first maxCount packages get subscribe buttons. After them, one "more packages"
            // button opens the full list.
            if (buttons.size() < maxCount) {
                // Package promotions use the package's own button text or a default, with the buy
                // icon; other promotions name the package, preferring the short name, then the
                // medium name, then the full name, and finally an empty string.
                if (promo.getType() == ContentType.SUBSCRIPTION_PACKAGE) {
                    text = subscribeButton != null && !TextUtils.isEmpty(subscribeButton.getButtonText())
                        ? subscribeButton.getButtonText()
                        : context.getString(R.string.subscribe_now);
                    iconId = R.drawable.ic_buy;
                } else {
                    String name = pkg.getShortName() != null
                        ? pkg.getShortName()
                        : pkg.getMediumName() != null
                            ? pkg.getMediumName()
                            : pkg.getName() != null
                                ? pkg.getName()
                                : "";
                    text = context.getString(R.string.package_subscribe).replace("${package}", name);
                }
            } else {
                text = context.getString(R.string.more_packages);
            }
            MaterialButton button = createTextButton(parent, text, iconId);
            button.setTag(pkg);
            // The same size check as above chooses the listener: a package button subscribes, and
            // the extra button opens the list.
            if (buttons.size() < maxCount) {
                button.setOnClickListener(v -> onPackageClick(pkg, promo, v));
            } else {
                button.setOnClickListener(v -> showPackagesList(pkgs, v));
            }
            buttons.add(button);
        }
        return buttons;
    }

    /**
     * Static, holding an explicit reference to the buttons object, the promotion and the parent
     * view so the row can be rebuilt after a schedule change.
     */
    private static class PromotionRefreshListener extends PvrCallbacks.ScheduleListener {
        final PromotionButtons outer;
        final Promotion promotion;
        final ViewGroup group;

        PromotionRefreshListener(PromotionButtons outer, Promotion promo, ViewGroup group) {
            this.outer = outer;
            this.promotion = promo;
            this.group = group;
        }

        @Override
        public void onRefresh(int speedClass) {
            // The speed class is ignored; any refresh rebuilds the whole row from the promotion.
            this.outer.showPromotion(promotion, group);
        }
    }

    /**
     * Null until VOD content has loaded for a VOD_CONTENT promotion.
     */
    public VodContent getVodContent() {
        return vodContent;
    }

    /**
     * Returns the listener from the latest VOD_CONTENT call, or null if none has run.
     */
    public VodView getVodListener() {
        return vodListener;
    }
}
