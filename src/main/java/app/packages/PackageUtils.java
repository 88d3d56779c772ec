/*
 * Turns a Package into display text and opens the right screen for a package.
 * getIncludedDescriptions builds localized summaries of what a package includes, while
 * getLabelForType and getPriceLabel choose button text. openPackage and fetchAndOpenPackage choose
 * between a package list, a details screen, an external subscribe link or a dialog. The choice
 * depends on the session's OTT packages and on the DISPLAY_PACKAGE_DESCRIPTIONS feature, and
 * fetchAndOpenPackage reloads the package through PackageRepository before deciding.
 */
package app.packages;

import app.base.MessageDialog;

import app.content.Feature;
import app.content.ProductType;

import app.reporting.TrackingEventType;

import app.state.SessionState;

import app.util.CalendarSettings;
import app.util.DeviceUtil;
import app.util.FileLogger;
import util.NumberFormatUtils;
import app.util.RxUtils;
import app.util.StringUtils;

import rx.Emitter;
import rx.Subscriber;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import android.util.Pair;

import resources.R;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.App;
import tv.perception.android.model.Package;
import tv.perception.android.model.PackageIncludedInfo;
import tv.perception.android.model.Promotion;
import tv.perception.android.packages.PackageSelection;
import tv.perception.android.packages.details.PackageDetails;

public abstract class PackageUtils {
    /**
     * Returns an empty list when the package or its included info is null. Otherwise each category
     * with a positive count adds one entry, in this order: channels, movies, catch-up retention,
     * quota, devices.
     */
    public static List getIncludedDescriptions(Context context, Package package_) {
        ArrayList arrayList = new ArrayList();
        if (package_ != null && package_.getIncluded() != null) {
            PackageIncludedInfo included = package_.getIncluded();
            if (included.getTvChannels() > 0) {
                // For 120 channels this yields "120 " followed by the plural form chosen for 120.
                arrayList.add(included.getTvChannels() + " " + StringUtils.pluralize(DeviceUtil.getPluralForms(context, R.string.tv_channels), included.getTvChannels(), false));
            }
            if (included.getSubscriptionVods() > 0) {
                // roundCount returns a count and a flag. When the flag is true, the count fills
                // ${num} in the movies_amount template; otherwise the count is printed bare before
                // the plural word.
                Pair timed = NumberFormatUtils.roundCount(included.getSubscriptionVods());
                String pluralize = StringUtils.pluralize(DeviceUtil.getPluralForms(context, R.string.movies), ((Integer) timed.first).intValue(), false);
                arrayList.add((((Boolean) timed.second).booleanValue() ? context.getString(R.string.movies_amount).replace("${num}", timed.first + "") : String.valueOf(timed.first)) + " " + pluralize);
            }
            if (included.getPltvTimespan() > 0) {
                // The entry is gated on the timespan but shows getPltvHours formatted by
                // formatDuration.
                arrayList.add(context.getString(R.string.retention_timespan_catchup).replace("${amount}", StringUtils.formatDuration(included.getPltvHours())));
            }
            if (included.getQuota() > 0) {
                // The quota is formatted with 0 decimals into the included_gb text, which is then
                // placed in the retention_timespan template. The inner string comes from the App
                // context, not the passed one.
                arrayList.add(context.getString(R.string.retention_timespan).replace("${amount}", App.getContext().getString(R.string.included_gb).replace("${num}", DeviceUtil.formatNumber(included.getQuota(), 0))));
            }
            if (included.getOttClients() > 0) {
                // The plural form is chosen for the device count, and its ${number} is replaced
                // with the count's digits as formatted by CalendarSettings.formatDigits.
                arrayList.add(StringUtils.pluralize(DeviceUtil.getPluralForms(context, R.string.devices), included.getOttClients(), false).replace("${number}", CalendarSettings.formatDigits(String.valueOf(included.getOttClients()))));
            }
        }
        return arrayList;
    }

    public static String getLabelForType(Context context, Package package_, int type) {
        // Type 10 picks the try label and 5 the buy label; any other value falls back to
        // subscribe. All three substitute the package's medium name for ${name}.
        return type == 10 ? context.getString(R.string.button_try_name).replace("${name}", package_.getMediumName()) : type == 5 ? context.getString(R.string.button_buy_name).replace("${name}", package_.getMediumName()) : context.getString(R.string.button_subscribe_name).replace("${name}", package_.getMediumName());
    }

    public static String getPriceLabel(Context context, Package package_) {
        // Checks run in order. A modifiable subscription shows its price string; otherwise the
        // descriptions feature shows the description text. Otherwise the subscribe button's text
        // is used only when the button has both text and URL, and null is returned in all other
        // cases.
        return package_.canModifySubscription() ? package_.getPriceString(true) : SessionState.hasFeature(Feature.DISPLAY_PACKAGE_DESCRIPTIONS) ? context.getString(R.string.description) : (package_.getSubscribeButton() == null || TextUtils.isEmpty(package_.getSubscribeButton().getButtonText()) || TextUtils.isEmpty(package_.getSubscribeButton().getUrl())) ? null : package_.getSubscribeButton().getButtonText();
    }

    public static void openPackage(FragmentActivity activity, String source) {
        // Requires at least one OTT package, since with one or fewer the first entry is read. More
        // than one opens the selection list.
        if (SessionState.getPackages(ProductType.OTT, true).size() > 1) {
            PackageSelection.start(activity, SessionState.getPackages(ProductType.OTT, true), source, null);
        } else {
            // Only the package id is passed, so the details screen starts without a view or
            // package object.
            PackageDetails.start(activity, null, ((Package) SessionState.getPackages(ProductType.OTT, true).get(0)).getId(), null, source);
        }
    }

    public static void openPackageDetails(FragmentActivity activity, View view, Package package_, String title, String message, String source) {
        // Same flow with no promotion, so promotion tracking receives null.
        fetchAndOpenPackage(activity, view, package_, title, message, source, null);
    }

    /**
     * Loads the package again by id and acts on each emitted result. On error, the package passed
     * in is acted on instead.
     */
    public static void fetchAndOpenPackage(final FragmentActivity activity, View view, Package package_, final String title, final String message, final String source, final Promotion promotion) {
        // BUFFER mode and a single emission per success mean handlePackage runs once: with the
        // fetched package on success, or with the passed-in one on error. onCompleted has nothing
        // left to do.
        new PackageRepository().observePackage(package_.getId(), Emitter.BackpressureMode.BUFFER).compose(RxUtils.ioToMainTransformer()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable error) {
                // Logs both the message and the throwable's string form before falling back.
                FileLogger.logInfo("[package] onError e:" + error.getMessage() + " -> " + error);
                handlePackage(package_);
            }

            @Override
            public void onNext(Object obj) {
                handlePackage((Package) obj);
            }

            void handlePackage(Package fetched) {
                // The descriptions feature wins and opens details with the fetched object.
                // Otherwise a subscribe URL is opened externally and tracked as a promotion link
                // open. If neither applies, a dialog shows the given title and message with the
                // fixed value 504.
                if (SessionState.hasFeature(Feature.DISPLAY_PACKAGE_DESCRIPTIONS)) {
                    PackageDetails.startWithPromotion(activity, view, fetched.getId(), fetched, source, promotion);
                } else if (fetched.getSubscribeButton() != null && !TextUtils.isEmpty(fetched.getSubscribeButton().getUrl())) {
                    DeviceUtil.openUrl(activity, fetched.getSubscribeButton().getUrl(), false);
                    App.trackPromotion(TrackingEventType.PROMOTION_LINK_OPEN, promotion);
                } else {
                    MessageDialog.showDialogWithEmptyListener(activity.getSupportFragmentManager(), null, 504, title, message, fetched);
                }
            }
        });
    }
}
