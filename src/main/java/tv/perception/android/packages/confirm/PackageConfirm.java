/*
 * Shows one package for purchase confirmation and submits the purchase through a presenter that
 * reports back through the PackageView callbacks. start puts the package, password and promotion
 * into extras. onCreate inflates the binding, creates the presenter, wires the views, then fills
 * them from the Intent before setting the content. Pressing the footer button, or a result
 * reaching onResult, takes the password from the Intent or, in OTP mode, from the OTP input and
 * calls loadPackage. onLoading toggles the progress overlay, onError shows a dialog and
 * onPackageLoaded shows a result dialog. While the user scrolls, the toolbar fades between
 * transparent at the top and the theme color, and shows the package name once the title slides
 * under it.
 */
package tv.perception.android.packages.confirm;

import app.base.MessageDialog;
import app.binding.PackageConfirmBinding;
import chromecast.CastManager;
import app.ids.AttrIds;
import app.ids.BaseActivity;
import app.ids.DimenRes;
import app.ids.DrawableRes;
import app.ids.GlideApp;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;
import app.packages.PackageRepository;
import app.packages.PackageUtils;
import app.presenter.PackagePresenter;
import app.presenter.PackagePresenterImpl;
import app.presenter.PackageView;
import app.reporting.TrackingEventType;
import app.state.Session;
import app.state.SessionState;
import app.util.DeviceUtil;
import app.util.Formats;
import app.util.StringUtils;
import app.util.ViewUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import jp.wasabeef.glide.transformations.BlurTransformation;


import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import tv.perception.android.App;
import tv.perception.android.model.Campaign;
import tv.perception.android.model.Promotion;
import tv.perception.android.model.Terms;
import tv.perception.android.net.ApiException;
import tv.perception.android.net.PurchaseConfirmationType;
import tv.perception.android.views.ScrollViewEvent;

/**
 * Activity where the user can confirm the purchase of a package.
 */
public class PackageConfirm extends BaseActivity implements PackageView {

    private ValueAnimator colorAnimator;

    private PackagePresenter presenter;
    private PackageConfirmBinding binding;

    private tv.perception.android.model.Package selectedPackage;
    private String password;

    /**
     * Animates the toolbar background between transparent and the theme color. Nothing is started while an
     * animation is still running.
     *
     * @param transparent whether the toolbar should become transparent
     */
    private void animateToolbar(boolean transparent) {
        // The cast requires the toolbar background to be a ColorDrawable, which is what
        // setBackgroundColor in onResumeFragments and updateToolbarColor leaves behind; any other
        // drawable throws ClassCastException.
        int color = ((ColorDrawable) toolbar.getBackground()).getColor();
        int primaryColor = ViewUtils.resolveColor(AttrIds.attrD, this);
        // && binds tighter than ||, so this returns when the toolbar already shows the requested
        // state: transparent when transparent is wanted, or the primary color otherwise.
        if (color == Color.TRANSPARENT && transparent || color == primaryColor && !transparent) {
            return;
        }
        int destinationColor = transparent ? 0 : primaryColor;
        // A request that arrives during a running fade is dropped, not queued; the next scroll
        // event asks again and starts from whatever color the toolbar has then.
        if (colorAnimator == null || !colorAnimator.isStarted()) {
            colorAnimator = ValueAnimator.ofArgb(color, destinationColor);
            colorAnimator.addUpdateListener(this::updateToolbarColor);
            colorAnimator.setDuration(200);
            colorAnimator.start();
        }
    }

    /**
     * The package is read under "Package" and the password under "password", the keys start
     * writes; without a package the views keep the defaults from setupViews.
     */
    private void readIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            selectedPackage = (tv.perception.android.model.Package) getIntent().getExtras().getSerializable("Package");
            password = getIntent().getExtras().getString("password");
            if (selectedPackage != null) {
                bindPackage(selectedPackage);
            }
        }
    }

    private void bindPackage(tv.perception.android.model.Package selectedPackage) {
        int color = selectedPackage.getImageAverageColor();
        // -1 is taken to mean no average color, leaving the background as laid out.
        if (color != -1) {
            binding.colorBackground.setBackgroundColor(color);
        }
        GlideApp.with(this).load(selectedPackage.getImageUrl())
                .into(binding.packageImage);
        GlideApp.with(this).asBitmap().load(selectedPackage.getImageUrl())
                .transition(BitmapTransitionOptions.withCrossFade())
                .listener(new RequestListener() {

                    // The postponed enter transition starts on both the bitmap callback and the
                    // failure callback, so a failed image load does not hold the screen back.
                    public boolean onBitmapReady(Bitmap resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        supportStartPostponedEnterTransition();
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        supportStartPostponedEnterTransition();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        return onBitmapReady((Bitmap) resource, model, target, dataSource, isFirstResource);
                    }
                }).into(binding.packageImage);
        // A third load draws a heavily blurred copy of the same image, radius 100, as the header
        // backdrop.
        GlideApp.with(this).asBitmap().load(selectedPackage.getImageUrl())
                .transform(new BlurTransformation(100))
                .transition(BitmapTransitionOptions.withCrossFade())
                .into(binding.blurredImage);
        binding.packageImage.setBackgroundColor(selectedPackage.getImageAverageColor());
        binding.contentLayout.setBackground(ViewUtils.getThemeBackground(this));
        List<String> descriptionItems = PackageUtils.getIncludedDescriptions(this, selectedPackage);
        binding.titleText.setText(selectedPackage.getName());
        // Included items are joined with the separator resource plus a space, so with a comma as
        // separator ["Sport", "Movies"] becomes "Sport, Movies".
        binding.includedText.setText(StringUtils.joinWith(descriptionItems, getString(ResourceIds2.package_description_separator) + " "));
        boolean usePackagePrice = selectedPackage.isBilled();
        String interval = selectedPackage.getIntervalStringDescription();
        // Billed packages use the billed template; otherwise an empty interval picks the one-off
        // template and any other interval picks the interval template. Each replaces ${price}, and
        // the interval one also replaces ${interval}, so a price "9.99" and interval "month" fill
        // both placeholders.
        String priceDescription = usePackagePrice
                ? getString(ResourceIds2.package_price_billed).replace("${price}", selectedPackage.getPriceString(false))
                : TextUtils.isEmpty(interval)
                ? getString(ResourceIds2.package_price_once).replace("${price}", selectedPackage.getPriceString(false))
                : getString(ResourceIds2.package_price_interval).replace("${price}", selectedPackage.getPriceString(false)).replace("${interval}", interval);
        binding.priceDescriptionText.setText(priceDescription);
        binding.priceText.setText(Formats.formatCurrencyWithCents(selectedPackage.getCurrency(), selectedPackage.getUserPrice()));
        // The campaign block appears only for a package that has a campaign and is not already
        // active.
        if (selectedPackage.hasCampaign() && !selectedPackage.isActive()) {
            binding.campaignLayout.setVisibility(View.VISIBLE);
            Campaign campaign = selectedPackage.getCampaign();
            // Price and percent campaigns show a tilted price badge; every other type shows the
            // icon instead.
            if (selectedPackage.getCampaign().getType() == Campaign.Type.PRICE || selectedPackage.getCampaign().getType() == Campaign.Type.PERCENT) {
                CharSequence price = campaign.getPrice(this, selectedPackage.getCurrency());
                // Badges longer than five characters fall back to a fixed HTML label: "$9.99" (5)
                // is kept, "$19.99" (6) is replaced.
                if (price.length() > 5) {
                    price = Html.fromHtml(getString(ResourceIds2.package_campaign_price_fallback));
                }
                binding.campaignPrice.setText(price);
                // 345 degrees tilts the badge 15 degrees counter-clockwise.
                binding.campaignPrice.setRotation(345.0f);
                binding.campaignIcon.setVisibility(View.GONE);
                binding.campaignPrice.setVisibility(View.VISIBLE);
            } else {
                binding.campaignPrice.setVisibility(View.GONE);
                binding.campaignIcon.setVisibility(View.VISIBLE);
            }
            binding.campaignMessage.setText(campaign.getMessage());
        } else {
            binding.campaignLayout.setVisibility(View.GONE);
        }
        // isBilled switches the headline, note, button text and icon between change and subscribe
        // wording.
        binding.headlineText.setText(usePackagePrice ? ResourceIds2.package_change_label : ResourceIds2.package_subscribe_label);
        binding.headlineIcon.setImageResource(DrawableRes.package_confirm_image);
        binding.noteText.setText(usePackagePrice ? ResourceIds2.package_confirm_change : ResourceIds2.package_confirm_subscription);
        binding.footer.button.setText(usePackagePrice ? ResourceIds2.package_change_button : ResourceIds2.package_subscribe_button);
        binding.footer.button.setIconResource(usePackagePrice ? DrawableRes.ic_package_change : DrawableRes.ic_package_subscribe);
        if (SessionState.getPurchaseConfirmationType() == PurchaseConfirmationType.OTP) {
            binding.otpLayout.setVisibility(View.VISIBLE);
            String phoneNumber = Formats.maskPhoneNumber(Session.getPhoneNumber());
            SpannableString description = new SpannableString(getString(ResourceIds2.package_otp_description).replace("${phone_number}", phoneNumber));
            // The bold span covers the last phoneNumber.length() characters, which match the
            // number only when the placeholder ends the template; for example a 40-character text
            // with a 10-character masked number bolds characters 30 to 40.
            int startIndex = description.length() - phoneNumber.length();
            description.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startIndex, startIndex + phoneNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.otpDescription.setText(description);
        } else {
            binding.otpLayout.setVisibility(View.GONE);
        }
        // Without a terms id both terms views are hidden; with one, the text comes from the
        // session and is cleared when those terms are not found.
        if (selectedPackage.getTermsId() == null) {
            binding.termsTitle.setVisibility(View.GONE);
            binding.termsText.setVisibility(View.GONE);
        } else {
            Terms terms = SessionState.getTerms(selectedPackage.getTermsId());
            binding.termsText.setText(terms != null ? terms.getDescription() : null);
            binding.termsTitle.setVisibility(View.VISIBLE);
            binding.termsTitle.setText(ResourceIds2.package_confirm_change);
        }
    }

    /**
     * toolbar is assigned here, before applyPadding posts work on it and before scroll events can
     * reach animateToolbar.
     */
    private void setupViews(View rootView) {
        toolbar = rootView.findViewById(ResourceIds.toolbar);
        // bindPackage overwrites this default text when readIntent finds a package, which is why
        // readIntent runs after setupViews in onCreate.
        binding.footer.button.setText(ResourceIds2.package_subscribe_button);
        binding.footer.button.setOnClickListener(this::onPurchaseClick);
        binding.secondaryButton.setVisibility(View.GONE);
        applyPadding();
        binding.scrollView.setOnScrollViewListener(this::onScrollChanged);
    }

    private void updateToolbarColor(ValueAnimator animator) {
        toolbar.setBackgroundColor((int) animator.getAnimatedValue());
    }

    private void onPurchaseClick(View v) {
        if (presenter == null)
            return;
        // In OTP mode the typed code replaces the password from the Intent; an empty value or a
        // missing package stops the purchase without feedback.
        if (SessionState.getPurchaseConfirmationType() == PurchaseConfirmationType.OTP) {
            password = binding.otpInput.getText();
        }
        if (selectedPackage == null || TextUtils.isEmpty(password))
            return;
        if (selectedPackage.isBilled()) {
            App.logEvent(ResourceIds2.event_package_change);
        } else {
            App.logEvent(ResourceIds2.event_package_subscribe);
        }
        // The third argument is true for packages that are not billed.
        presenter.loadPackage(selectedPackage, password, !selectedPackage.isBilled(), true);
    }

    private void onScrollChanged(ScrollViewEvent event, int l, int t, int oldl, int oldt) {
        // t is the vertical scroll offset; only offset 0 asks for a transparent toolbar, and
        // elevation is applied only while scrolled.
        animateToolbar(t == 0);
        toolbar.setElevation(t > 0 ? getDimensionValue(DimenRes.toolbar_elevation) : 0);
        int[] titlePosition = new int[2];
        binding.titleText.getLocationOnScreen(titlePosition);
        int[] toolbarPosition = new int[2];
        toolbar.getLocationOnScreen(toolbarPosition);
        // When the title's top on screen rises above the toolbar's bottom edge, the toolbar takes
        // the package name; when it drops back below, the toolbar title is cleared. The emptiness
        // checks make each change once instead of on every scroll event.
        if (titlePosition[1] < toolbarPosition[1] + toolbar.getHeight()) {
            if (TextUtils.isEmpty(toolbar.getTitle())) {
                setTitleAndSubtitle(selectedPackage.getName(), null);
            }
        } else {
            if (!TextUtils.isEmpty(toolbar.getTitle())) {
                toolbar.setTitle(null);
            }
        }
    }

    /**
     * Uses request code 110, the same code PackageSelection.onActivityResult accepts before
     * relaying an OK result.
     */
    public static void start(Activity activity, tv.perception.android.model.Package selectedPackage, String password, String playbackAction, Promotion promotion) {
        Intent intent = new Intent(activity, PackageConfirm.class);
        intent.setAction(playbackAction);
        intent.putExtra("Package", selectedPackage);
        intent.putExtra("password", password);
        intent.putExtra("extra_promotion", promotion);
        activity.startActivityForResult(intent, 110);
    }

    /**
     * The image container keeps the aspect ratio of the dimension resources, and in landscape its
     * width is capped at 45% of the screen width converted with dpToPx. For a 300 by 200 image
     * (ratio 1.5) and a cap of 180 px, the container becomes 180 by 120.
     */
    private void resizeImages(int screenWidth) {
        int originalWidth = (int) getDimensionValue(DimenRes.package_image_width);
        int originalHeight = (int) getDimensionValue(DimenRes.package_image_height);
        float ratio = (float) originalWidth / (float) originalHeight;
        int ptaHeight = (int) getDimensionValue(DimenRes.package_header_height);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int maxWidth = (int) DeviceUtil.dpToPx(this, screenWidth * 0.45f);
            if (originalWidth > maxWidth) {
                originalWidth = maxWidth;
            }
        }
        binding.imageContainer.getLayoutParams().width = originalWidth;
        binding.imageContainer.getLayoutParams().height = (int) (originalWidth / ratio);
        // Posted because the toolbar has no height until it is laid out; the blurred backdrop then
        // covers the header plus the toolbar.
        toolbar.post(() -> {
            binding.blurredImage.getLayoutParams().height = ptaHeight + toolbar.getHeight();
            binding.blurredImage.requestLayout();
        });
    }

    private void applyPadding() {
        Pair<Float, Float> dimensions = DeviceUtil.getScreenSize(this, true);
        float screenWidth = dimensions.second;
        resizeImages((int) screenWidth);
        float maxWidth = dimensions.first;
        int padding = getResources().getDimensionPixelSize(DimenRes.package_content_padding);
        float resizedWidth = (int) getResources().getDimension(DimenRes.package_content_max_width) - padding * 2; // Padding is applied twice
        // On wide screens the side padding grows to center the content: with padding 16 and a 600
        // px max width, resizedWidth is 568, and a 1000 px screen gives max(16, (1000 - 568) / 2)
        // = 216.
        if (maxWidth > (int) DeviceUtil.pxToDp(this, resizedWidth)) {
            dimensions = DeviceUtil.getScreenSize(this, false);
            screenWidth = dimensions.first;
            padding = Math.max(padding, (int) ((screenWidth - resizedWidth) / 2f));
        }
        binding.infoLayout.setPadding(padding, binding.infoLayout.getPaddingTop(), padding, binding.infoLayout.getPaddingBottom());
        binding.termsLayout.setPadding(padding, binding.termsLayout.getPaddingTop(), padding, binding.termsLayout.getPaddingBottom());
    }

    @Override
    public boolean hasNavigationIcon() {
        return true;
    }

    @Override
    public void populateMenu(Menu menu) {
        super.populateMenu(menu);
        // The cast button is removed from this screen's menu after the base class builds it.
        CastManager.removeCastMenuIcon(menu);
    }

    @Override
    public void onResult(int requestCode, Bundle extras) {
        // Repeats the purchase checks of onPurchaseClick but submits without logging a change or
        // subscribe event.
        if (presenter == null)
            return;
        if (SessionState.getPurchaseConfirmationType() == PurchaseConfirmationType.OTP) {
            password = binding.otpInput.getText();
        }
        if (selectedPackage == null || TextUtils.isEmpty(password))
            return;
        presenter.loadPackage(selectedPackage, password, !selectedPackage.isBilled(), true);
    }

    @Override
    public void onError(ApiException e) {
        // Errors that arrive while the activity is not resumed are not shown.
        if (this.isResumed()) {
            MessageDialog.showApiException(e, getSupportFragmentManager());
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Sets the toolbar color directly to the state matching the scroll position, so
        // animateToolbar's comparisons start from an exact transparent or primary color.
        toolbar.setBackgroundColor(
                binding.scrollView.getScrollY() == 0
                        ? Color.TRANSPARENT
                        : ViewUtils.resolveColor(AttrIds.attrD, this)
        );
    }

    public void finishWithResult(PackageRepository.SubscriptionResult result) {
        // Returns the launching Intent, with its playback action, as the OK result, which
        // PackageSelection relays when that action is not empty.
        this.setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupViews and readIntent fill the binding before it becomes the content view, and
        // initToolbar runs only after setupViews has assigned toolbar.
        binding = PackageConfirmBinding.inflate(getLayoutInflater());
        RelativeLayout rootView = binding.getRoot();
        presenter = new PackagePresenterImpl(this);
        setupViews(rootView);
        readIntent();
        setContentView(rootView);
        initToolbar();
        updateNavigation(true);
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the base class tears down the activity.
        if (presenter != null)
            presenter.onDestroy();
        super.onDestroy();
    }

    /**
     * Shows or hides the loading indicator while the presenter is loading.
     */
    @Override
    public void onLoading(boolean loading) {
        if (binding != null) {
            binding.progressLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.trackScreen(getString(ResourceIds2.screen_package_confirm));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen name follows the confirmation type, and onResume also tracks the generic
        // confirm screen each time it runs.
        if (SessionState.getPurchaseConfirmationType() == PurchaseConfirmationType.OTP) {
            App.trackScreen(getString(ResourceIds2.screen_package_confirm_otp));
        } else {
            App.trackScreen(getString(ResourceIds2.screen_package_confirm_password));
        }
        setTitleRes(ResourceIds2.title_package_confirm, 0);
    }

    @Override
    public void onPackageLoaded(PackageRepository.SubscriptionResult subscriptionResult) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("package_subscription", subscriptionResult);
        // The subscription result goes to the dialog under "package_subscription", and the dialog
        // id differs between upgrades and other results; only upgrades are tracked as a promotion
        // subscription.
        MessageDialog.showDialogWithBundle(getSupportFragmentManager(), null, subscriptionResult.isUpgrade() ? 503 : 505, null, null, selectedPackage, bundle);
        if (subscriptionResult.isUpgrade()) {
            App.trackPromotion(TrackingEventType.PROMOTION_SUBSCRIPTION, promotion);
        }
    }
}
