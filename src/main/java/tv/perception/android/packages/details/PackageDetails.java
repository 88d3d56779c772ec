/*
 * Shows one package's details and lets the user start or modify a subscription. The static start
 * methods put the package id, the Package and an optional promotion into the intent and launch
 * this screen for a result. onCreate postpones the enter transition, builds the views and either
 * binds the package it was handed or asks the presenter to load it by id. The presenter reports
 * back through showPackage, onLoading, showError and showContent, and showContent opens the
 * confirmation screen. currentPackage is the shared state read by binding, scrolling, clicks and
 * state saving, and a successful purchase result is passed back to the caller.
 */
package tv.perception.android.packages.details;

import app.base.MessageDialog;

import app.util.CalendarUtils;
import app.util.DeviceUtil;
import app.util.DisplayUtils;
import app.util.Formats;
import app.util.StringUtils;
import app.util.ToastHelper;
import app.util.ViewUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import jp.wasabeef.glide.transformations.BlurTransformation;


import app.packages.PackageRepository;

import app.packages2.DefaultPackagePresenter;
import app.packages2.PackagePresenter;
import app.packages2.PackageView;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentActivity;

import app.ids.AttrIds;
import app.ids.BaseActivity;
import app.ids.DimenRes;
import app.ids.DrawableRes;
import app.ids.GlideApp;
import app.resources.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;

import app.binding.ItemBinding;
import app.content.Feature;
import app.packages.PackageUtils;
import app.reporting.TrackingEventType;
import app.state.TvChannelCache;
import app.state.SessionState;
import chromecast.CastManager;

import java.util.List;

import tv.perception.android.App;
import tv.perception.android.model.Campaign;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Package;
import tv.perception.android.model.Promotion;
import tv.perception.android.model.SubscribeButton;
import tv.perception.android.net.ApiException;
import tv.perception.android.net.PurchaseConfirmationType;
import tv.perception.android.packages.confirm.PackageConfirm;
import tv.perception.android.views.ScrollViewEvent;

/**
 * Shows the details of a package and allows starting a purchase process.
 */
public class PackageDetails extends BaseActivity implements PackageView,
        ScrollViewEvent.OnScrollViewListener {

    /**
     * Request code for startActivityForResult in startWithPromotion; onActivityResult acts only
     * when this code arrives together with RESULT_OK.
     */
    private static final int REQUEST_PURCHASE = 110;

    /**
     * Created in onCreate before loadPackage runs, because loadPackage may call loadPackageById on
     * it when no package was passed in.
     */
    private PackagePresenter presenter;
    /**
     * Read from the "packageId" extra and reused by onResult to reload the same package.
     */
    private String packageId;
    /**
     * Last bound package, taken from saved state, the intent or showPackage; stays null until one
     * of these supplies it, and the click listener ignores clicks while it is null.
     */
    private Package currentPackage;
    /**
     * Kept so that a fade already running is not restarted by the next scroll event.
     */
    private ValueAnimator colorAnimator;

    private ItemBinding binding;

    protected boolean hasTransparentToolbar() {
        return true;
    }

    @Override
    public boolean hasNavigationIcon() {
        return true;
    }

    @Override
    public void handleBackAction() {
        // Reports RESULT_CANCELED, then finishes through finishAfterTransition so the
        // shared-element return transition can play.
        super.handleBackAction();
        setResult(Activity.RESULT_CANCELED);
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    public void populateMenu(Menu menu) {
        super.populateMenu(menu);
        CastManager.removeCastMenuIcon(menu);
    }

    @Override
    public void showError(ApiException e) {
        // Errors that arrive while the screen is not resumed are dropped without any feedback.
        if (isResumed()) {
            // Error codes that isRemoteKey accepts get a short toast; every other code gets a full
            // error dialog.
            if (DisplayUtils.isRemoteKey(e.getErrorCode())) {
                ToastHelper.getInstance().showText(ResourceIds2.errorToastMessage, 1);
            } else {
                MessageDialog.showApiException(e, getSupportFragmentManager());
            }
        }
    }

    @Override
    public void onScrollChanged(ScrollViewEvent scrollViewEvent, int x, int y, int oldX, int oldY) {
        // At the very top (y == 0) the toolbar fades to transparent and loses its elevation; any
        // positive scroll fades in the toolbar colour and adds elevation.
        animateToolbarBackground(y == 0);
        toolbar.setElevation(y > 0 ? getDimensionValue(DimenRes.toolbarElevation) : 0);

        //Show the title only if the package name is scrolled under the toolbar
        int[] descriptionLocation = new int[2];
        binding.captionText.getLocationOnScreen(descriptionLocation);
        int[] toolbarLocation = new int[2];
        toolbar.getLocationOnScreen(toolbarLocation);

        // Compares the caption's screen Y with the toolbar's bottom edge. For example, a toolbar
        // at y=24 with height 56 ends at 80, so a caption at y=70 sets the title. The title is set
        // only while empty and cleared only while set, so repeated scroll events do not reset it.
        if (descriptionLocation[1] < (toolbarLocation[1] + toolbar.getHeight())) {
            if (TextUtils.isEmpty(toolbar.getTitle())) {
                setTitleAndSubtitle(currentPackage.getName(), null);
            }
        } else {
            if (!TextUtils.isEmpty(toolbar.getTitle())) {
                toolbar.setTitle(null);
            }
        }
    }

    private void animateToolbarBackground(boolean visible) {
        // The cast holds because setBackgroundColor, used in onResumeFragments and
        // applyAnimatedColor, keeps the background a ColorDrawable.
        ColorDrawable background = (ColorDrawable) toolbar.getBackground();
        int color = background.getColor();
        int accent = ViewUtils.resolveColor(AttrIds.toolbarColor, this);
        // When visible is true the target is 0 (fully transparent); otherwise it is the resolved
        // toolbar colour. The method returns early when the toolbar already has that colour.
        if ((color == 0 && visible)
                || (color == accent && !visible)) {
            return;
        }
        int targetColor = visible ? 0 : accent;

        // A request made during a running fade is ignored. The next scroll event re-evaluates, so
        // scrolling back to the top mid-fade ends transparent once a later event arrives.
        if (colorAnimator != null && colorAnimator.isStarted()) {
            return;
        }
        // ofArgb interpolates each ARGB channel over 200 ms, and applyAnimatedColor paints every
        // frame.
        colorAnimator = ValueAnimator.ofArgb(color, targetColor);
        colorAnimator.addUpdateListener(this::applyAnimatedColor);
        colorAnimator.setDuration(200);
        colorAnimator.start();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Sets the colour at once with no animation, so the toolbar matches the current scroll
        // position after returning to the screen.
        toolbar.setBackgroundColor(binding.scrollEvent.getScrollY() == 0 ? 0 :
                ViewUtils.resolveColor(AttrIds.toolbarColor, this));
    }

    @Override
    public void onResult(int requestCode, @Nullable Bundle data) {
        // Any dialog result, whatever its request code or data, reloads the package by id so the
        // screen shows the server's current state.
        if (presenter != null) {
            presenter.loadPackageById(packageId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful purchase is forwarded; the caller receives RESULT_OK with this
        // screen's original intent, and the screen closes.
        if (requestCode == REQUEST_PURCHASE
                && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, getIntent());
            finish();
        }
    }

    private void loadPackage(@Nullable Bundle savedInstance) {
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        packageId = getIntent().getExtras().getString("packageId");

        // Saved state wins over the intent extra, so a package that showPackage replaced survives
        // recreation. With neither present, the presenter loads it asynchronously and binds it
        // through showPackage.
        if (savedInstance == null) {
            currentPackage = (Package) getIntent().getExtras().getSerializable("package_tag");
        } else {
            currentPackage = (Package) savedInstance.getSerializable("package_tag");
        }

        if (currentPackage != null) {
            bindPackage(currentPackage);
        } else {
            presenter.loadPackageById(packageId);
        }
    }

    private void bindPackage(Package subscriptionObject) {
        int mutedColor = subscriptionObject.getImageAverageColor();
        // -1 is treated as "no average colour", so the separator keeps its default background.
        if (mutedColor != -1) {
            binding.separatorView.setBackgroundColor(mutedColor);
        }
        // Releases the enter transition postponed in onCreate once the image loads or fails.
        // Returning false lets Glide go on with its normal result handling.
        RequestListener<Bitmap> enterTransitionListener = new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        PackageDetails.this.supportStartPostponedEnterTransition();
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        PackageDetails.this.supportStartPostponedEnterTransition();
                        return false;
                    }
                };
        // Loads the package image into badgeImage with a cross-fade, then loads the same URL
        // blurred at radius 100 into playImage, the header background.
        GlideApp.with(this)
                .asBitmap()
                .load(subscriptionObject.getImageUrl())
                .transition(BitmapTransitionOptions.withCrossFade())
                .listener(enterTransitionListener)
                .into(binding.badgeImage);

        //Same image with a transformation applied
        GlideApp.with(this)
                .asBitmap()
                .load(subscriptionObject.getImageUrl())
                .transform(new BlurTransformation(100))
                .transition(BitmapTransitionOptions.withCrossFade())
                .into(binding.playImage);

        binding.badgeImage.setBackgroundColor(subscriptionObject.getImageAverageColor());
        // Glide replaces an earlier request on the same ImageView, so this plain load is the one
        // that fills badgeImage, and its listener releases the transition.
        GlideApp.with(this).asBitmap().load(subscriptionObject.getImageUrl())
                .listener(enterTransitionListener).into(binding.badgeImage);

        binding.dividerView.setBackground(ViewUtils.getDividerDrawable(this));
        // The included items appear twice: joined with the localised list separator plus a space
        // in secondaryText, and one per line in the rating block.
        List<String> included = PackageUtils.getIncludedDescriptions(this, subscriptionObject);
        binding.captionText.setText(subscriptionObject.getName());
        binding.secondaryText.setText(
                StringUtils.joinWith(included, getString(ResourceIds2.listSeparator) + " "));

        binding.ratingBinding.firstText.setText(subscriptionObject.getProvider());
        binding.ratingBinding.secondText.setText(StringUtils.joinWith(included, "\n"));

        SubscribeButton subscribeButton = subscriptionObject.getSubscribeButton();

        String description = subscriptionObject.getDescription();
        // The subscribe button's description replaces the package description only with the
        // SUBSCRIPTIONS feature on and a non-empty button description.
        if (SessionState.hasFeature(Feature.SUBSCRIPTIONS) && subscribeButton != null
                && !TextUtils.isEmpty(subscribeButton.getDescription())) {
            description = subscribeButton.getDescription();
        }
        binding.overlayBinding.descriptionText.setTextWithLines(description, 4);
        binding.overlayBinding.descriptionText.setOnClickListener(this::onSubscribeDescriptionClick);
        // Reads back the view's text rather than description, and hides the whole info block when
        // nothing was set.
        binding.infoContainer.setVisibility(
                TextUtils.isEmpty(binding.overlayBinding.descriptionText.getText()) ? View.GONE
                : View.VISIBLE);

        // There are three layouts. A modifiable package shows its price, a billed or not-billed
        // button and maybe a campaign. A subscribe button with both text and URL shows only that
        // button. Any other package hides the button.
        if (subscriptionObject.canModifySubscription()) {
            //Show the price if the subscription can be modified
            binding.descriptionText.setVisibility(View.VISIBLE);
            binding.descriptionText.setText(subscriptionObject.getPricePerIntervalString());
            //Show button without the url
            binding.thumbnailBinding.actionButton.setVisibility(View.VISIBLE);
            binding.thumbnailBinding.actionButton.setText(subscriptionObject.isBilled()
                    ? ResourceIds2.actionBilled : ResourceIds2.actionNotBilled);
            binding.thumbnailBinding.actionButton.setIconResource(
                    subscriptionObject.isBilled() ? DrawableRes.iconBilled : DrawableRes.iconNotBilled);
            binding.subtitleText.setVisibility(View.GONE);

            // The campaign row appears only for a package that has a campaign and is not active
            // yet.
            if (subscriptionObject.hasCampaign() && !subscriptionObject.isActive()) {

                //Show the campaign details if we can purchase it
                binding.rowContainer.setVisibility(View.VISIBLE);

                Campaign campaign = subscriptionObject.getCampaign();
                // PRICE and PERCENT campaigns show a tilted price label, rotated to 345°, which is
                // 15° counter-clockwise. A price longer than 5 characters is replaced by the HTML
                // fallback string: "€4.99" (5) fits, "€14.99" (6) does not. Other campaign types
                // show the icon instead.
                if (campaign.getType() == Campaign.Type.PRICE
                        || campaign.getType() == Campaign.Type.PERCENT) {
                    CharSequence price = campaign.getPrice(this, subscriptionObject.getCurrency());
                    if (price.length() > 5) {
                        price = Html.fromHtml(getString(ResourceIds2.campaignPriceFallback));
                    }
                    binding.labelText.setText(price);
                    binding.labelText.setRotation(345.0f);
                    binding.iconImage.setVisibility(View.GONE);
                    binding.labelText.setVisibility(View.VISIBLE);
                } else {
                    binding.labelText.setVisibility(View.GONE);
                    binding.iconImage.setVisibility(View.VISIBLE);
                }

                binding.titleText.setText(campaign.getMessage());
            } else {
                binding.rowContainer.setVisibility(View.GONE);
            }

        } else if (subscribeButton != null && !TextUtils.isEmpty(subscribeButton.getButtonText())
                && !TextUtils.isEmpty(subscribeButton.getUrl())) {

            //Show the subscribe button that opens its url
            binding.thumbnailBinding.actionButton.setVisibility(View.VISIBLE);
            // The click listener opens this button's URL, because canModifySubscription is false
            // on this path.
            binding.thumbnailBinding.actionButton.setText(subscribeButton.getButtonText());
            binding.descriptionText.setVisibility(View.GONE);
            binding.subtitleText.setVisibility(View.GONE);
        } else {
            //Some other package
            binding.thumbnailBinding.actionButton.setVisibility(View.GONE);
            binding.descriptionText.setVisibility(View.GONE);
            // Only made visible here, and only with the SUBSCRIPTIONS feature off.
            if (!SessionState.hasFeature(Feature.SUBSCRIPTIONS)) {
                binding.subtitleText.setVisibility(View.VISIBLE);
            }
        }

        // The status text starts with canceled or active. The icon depends on the theme and, for
        // active packages, on billing.
        if (subscriptionObject.isActive()) { //Show information that subscription is active
            binding.tailContainer.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            if (subscriptionObject.isCanceled()) {
                builder.append(getString(ResourceIds2.statusCanceled));
                binding.thumbnailImage.setImageResource(
                        ViewUtils.isDarkTheme(this) ?
                                DrawableRes.statusCanceledAlt
                        : DrawableRes.statusCanceled);
            } else {
                builder.append(getString(ResourceIds2.statusActive));
                binding.thumbnailImage.setImageResource(subscriptionObject.isBilled() ?
                        DrawableRes.statusBilled : (ViewUtils.isDarkTheme(this)
                        ? DrawableRes.statusActiveAlt
                        : DrawableRes.statusActive));
            }
            //Add text depending on billed until
            long billedUntil =
                    DeviceUtil.toLong(subscriptionObject.getSubscription().getBilledUntil());
            // The "until" suffix is added only when billedUntil lies in the future. Later today
            // gives the "today" text and any time tomorrow gives "tomorrow". Later days fill
            // ${date} with the short date. A past or zero value leaves the bare status.
            if (billedUntil > System.currentTimeMillis()) {
                builder.append(" ");
                if (CalendarUtils.isSameDay(billedUntil, System.currentTimeMillis())) {
                    builder.append(getString(ResourceIds2.untilToday));
                } else if (CalendarUtils.isSameDay(billedUntil, CalendarUtils.dayOffsetMillis(1))) {
                    builder.append(getString(ResourceIds2.untilTomorrow));
                } else {
                    builder.append(getString(ResourceIds2.untilDate).replace("${date}",
                            Formats.formatShortDate(this, billedUntil)));
                }
            }
            binding.primaryText.setText(builder.toString());
        } else {
            binding.tailContainer.setVisibility(View.GONE);
        }

        // Channels are listed only when the package includes more than one TV channel and the
        // cache holds more than one channel. Each cached channel whose package list contains this
        // package's id is added, in cache order. removeAllViews keeps a rebind from duplicating
        // rows.
        if (subscriptionObject.getIncluded() != null
                && subscriptionObject.getIncluded().getTvChannels() > 1) {
            binding.actionContainer.setVisibility(View.VISIBLE);
            binding.actionContainer.removeAllViews();
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            List<Channel> channels = TvChannelCache.getChannelsCopy();
            if (channels.size() > 1) {
                for (Channel channel : channels) {
                    if (channel.getPackages() != null
                            && channel.getPackages().contains(subscriptionObject.getId())) {
                        TextView channelTextView =
                                (TextView) layoutInflater.inflate(LayoutIds.channelItem, binding.actionContainer,
                                        false);
                        channelTextView.setText(channel.getName(true));
                        binding.actionContainer.addView(channelTextView);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the enter transition on hold until the badge image listener in bindPackage
        // releases it.
        supportPostponeEnterTransition();

        binding = ItemBinding.inflate(getLayoutInflater());
        final View rootView = binding.getRoot();

        // Must exist before loadPackage, which may call it, and before initViews wires the click
        // listener that uses it.
        presenter = new DefaultPackagePresenter(this);

        // initViews assigns toolbar from the inflated root, which updateHeaderHeight and the
        // toolbar calls below rely on.
        initViews(rootView);
        loadPackage(savedInstanceState);

        setContentView(rootView);
        initToolbarWithBackIcon(true);
        updateNavigation(true);
        toolbar.setNavigationIcon(DrawableRes.navigationIcon);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Lets the presenter drop its reference to this view before the activity is torn down.
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLoading(boolean loading) {
        if (binding != null) {
            // The overlay frame covers the content while the presenter is loading.
            binding.overlayFrame.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentPackage != null) {
            // Lets loadPackage restore the package after recreation without a network reload.
            outState.putSerializable("package_tag", currentPackage);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports the screen on every start, including each return from another screen.
        App.trackScreen(getString(ResourceIds2.screenName));
    }

    /**
     * Called by the PIN or password dialog (MessageDialog 502) with the typed credential. The price
     * is asked first; the confirmation screen then opens from showContent with the credential.
     */
    public void subscribe(Package pckg, String password) {
        if (presenter != null) {
            // Same call as the OTP branch of the click listener, except that the typed credential
            // is passed and the last flag is false.
            presenter.loadPackage(pckg, password, !pckg.isBilled(), false, false);
        }
    }

    @Override
    public void showContent(PackageRepository.SubscriptionResult result) {
        // Passes the package being shown, the source from the presenter's result, this screen's
        // intent action and the promotion to the confirmation screen.
        PackageConfirm.start(this, currentPackage, result.getSource(), getIntent().getAction(),
                promotion);
    }

    @Override
    public void showPackage(Package subscriptionObject) {
        // Stored before binding so that clicks, the scroll title and saved state all see the newly
        // loaded data.
        this.currentPackage = subscriptionObject;
        bindPackage(subscriptionObject);
    }

    private void applyAnimatedColor(ValueAnimator updatedAnimation) {
        // The animator comes from ofArgb, so each animated value is a packed ARGB int.
        int color = (int) updatedAnimation.getAnimatedValue();
        toolbar.setBackgroundColor(color);
    }

    @SuppressWarnings("UnusedParameters")
    private void onSubscribeDescriptionClick(View view) {
        binding.overlayBinding.descriptionText.toggle();
    }

    /**
     * For a modifiable package, OTP confirmation sends the request straight to the presenter with
     * no credential; other confirmation types open dialog 502 carrying the package. An
     * unmodifiable package with a URL button logs the promotion link open and then opens the URL.
     */
    private final View.OnClickListener subscribeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (currentPackage != null) {
                if (currentPackage.canModifySubscription()) {
                    if (SessionState.getPurchaseConfirmationType()
                            == PurchaseConfirmationType.OTP) {
                        if (presenter != null) {
                            presenter.loadPackage(currentPackage, null, !currentPackage.isBilled(),
                                    false, true);
                        }
                    } else {
                        MessageDialog.showDialogWithEmptyListener(PackageDetails.this.getSupportFragmentManager(),
                                null, 502, null, null,
                                currentPackage);
                    }
                } else if (currentPackage.getSubscribeButton() != null
                        && !TextUtils.isEmpty(currentPackage.getSubscribeButton().getUrl())) {
                    App.trackPromotion(TrackingEventType.PROMOTION_LINK_OPEN, promotion);
                    DeviceUtil.openUrl(PackageDetails.this,
                            currentPackage.getSubscribeButton().getUrl(),
                            false);
                }
            }
        }
    };

    /**
     * Begins the transition of activity.
     */
    public static void start(@NonNull FragmentActivity activity, View target, String packageId,
                             Package subscriptionObject, String action) {
        // Same launch with no promotion attached.
        startWithPromotion(activity, target, packageId, subscriptionObject, action, null);
    }

    /**
     * Begins the transition of activity.
     */
    public static void startWithPromotion(@NonNull FragmentActivity activity, View target, String packageId,
                                          Package subscriptionObject, String action,
                                          Promotion p) {
        // makeScaleUpOptions may return null, and then the activity starts without transition
        // options.
        ActivityOptionsCompat options = makeScaleUpOptions(target);

        Intent intent = new Intent(activity, PackageDetails.class);
        intent.setAction(action);
        // These extra keys match the ones read back in loadPackage.
        intent.putExtra("packageId", packageId);
        intent.putExtra("package_tag", subscriptionObject);
        intent.putExtra("extra_promotion", p);
        // Launched for a result, so the caller receives RESULT_OK after a purchase or
        // RESULT_CANCELED on back.
        ActivityCompat.startActivityForResult(activity, intent, REQUEST_PURCHASE,
                options != null ? options.toBundle() : null);
    }

    private void initViews(View rootView) {
        toolbar = rootView.findViewById(ResourceIds.toolbar);
        // Registers this activity for scroll events so onScrollChanged can drive the toolbar.
        binding.scrollEvent.setOnScrollViewListener(this);
        applyHorizontalPadding();

        // The same listener serves both button modes that bindPackage sets up.
        binding.thumbnailBinding.actionButton.setOnClickListener(subscribeClickListener);
    }

    private void updateHeaderHeight(int screenHeight) {
        int headerHeight = (int) getDimensionValue(DimenRes.headerHeight);
        // aspectRatio is height over width, so dividing a new height by it gives a width with the
        // same proportions.
        float aspectRatio = (float) headerHeight /
                (int) getDimensionValue(DimenRes.headerWidth);

        int playIconHeight = (int) getDimensionValue(DimenRes.backgroundHeight);

        //Do not make the header larger than 45% of the screen height, if the device is in landscape mode
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int maxHeaderHeight = (int) DeviceUtil
                    .dpToPx(this, screenHeight * 0.45f);
            if (headerHeight > maxHeaderHeight) { //Limit the header image
                headerHeight = maxHeaderHeight;
            }
        }

        binding.cardView.getLayoutParams().height = headerHeight;
        binding.cardView.getLayoutParams().width =
                (int) ((float) headerHeight / aspectRatio);

        // Posted so it runs after layout, when the toolbar's height is known. playImage then grows
        // by that height so the blurred image reaches under the transparent toolbar.
        toolbar.post(() -> {
            binding.playImage.getLayoutParams().height = playIconHeight + toolbar.getHeight();
            binding.playImage.requestLayout();
        });
    }

    private void applyHorizontalPadding() {
        Pair<Float, Float> displaySize = DeviceUtil.getScreenSize(this, true);
        // Header sizing uses the second value of the size pair, the screen height, and must run
        // after the toolbar is assigned.
        updateHeaderHeight(displaySize.second.intValue());

        float screenWidth = displaySize.first;
        int margin = getResources().getDimensionPixelSize(DimenRes.contentMargin);
        //Start with full margin as calculatedWidth
        float maxContentWidth = ((int) getResources().getDimension(DimenRes.contentMaxWidth)
                - 2 * margin);
        int calculatedWidth = margin;
        // The max width is converted by pxToDp for this comparison. The padding then uses the
        // width from getScreenSize(this, false) directly, and Math.max keeps it at least the
        // normal margin. For example, a 1200 wide screen against a 768 max content width gives
        // (1200 - 768) / 2 = 216 on each side.
        if (screenWidth > (int) DeviceUtil.pxToDp(this, maxContentWidth)) {
            //Widen the padding so that the content is centered
            screenWidth = DeviceUtil.getScreenSize(this, false).first;
            calculatedWidth = Math.max(calculatedWidth, (int) ((screenWidth - maxContentWidth)
                    / 2));
        }

        // Both containers get the same left and right padding, which centres them, and keep their
        // top and bottom padding.
        binding.footerContainer.setPadding(calculatedWidth, binding.footerContainer.getPaddingTop(),
                calculatedWidth, binding.footerContainer.getPaddingBottom());
        binding.bottomContainer.setPadding(calculatedWidth, binding.bottomContainer.getPaddingTop(),
                calculatedWidth, binding.bottomContainer.getPaddingBottom());

    }
}
