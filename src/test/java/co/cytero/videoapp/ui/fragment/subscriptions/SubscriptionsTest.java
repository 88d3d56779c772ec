/*
 * Robolectric tests of subscriptions with in-app purchases switched on through a remote-config
 * default: buying from the paywall, listing and cancelling the user's own bundle, that list on a
 * recreated screen, and a bundle row's layout on two screen sizes. signedIn sets the default and
 * logs in through the left menu; openOwnSubscriptions also marks a bundle paid on the test server
 * and opens the list from settings. tearDown clears the defaults after each test so the purchase
 * flag does not carry over.
 */
package co.cytero.videoapp.ui.fragment.subscriptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.cytero.VideoPhoneStart;
import co.cytero.VideoTvStart;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.SubscriptionsActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * In-app purchases on, signed in: buy a bundle (the store never charges); list and cancel
 * one's own; on a tall phone and on a small one, the bundle's row that a live event's pre-order
 * offers reads its price, period and trial as words apart.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTest {

    @After
    public void tearDown() {
        // Empty defaults undo the in-app purchase flag signedIn set, so it does not reach other
        // tests.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of());
    }

    @Test
    public void aBuyThroughTheStoreLeavesTheBundleUnbought() throws Exception {
        MainActivity main = signedIn();
        VideoPhoneStart.openMenu(main);
        main.findViewById(R.id.btn_subscribe).performClick();
        // Robolectric only records started activities, so the paywall is built by hand from the
        // intent the subscribe button started.
        SubscriptionsActivity paywall = Robolectric.buildActivity(SubscriptionsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        VideoTvStart.settle();
        // The first laid-out row, present only once the settle above has let the bundles load.
        View row = ((RecyclerView) paywall.findViewById(R.id.subscriptionsRecyclerView)).getChildAt(0);
        assertEquals("Premium", text(row, R.id.title));
        row.performClick();
        VideoTvStart.settle();
        // The confirm step's button starts the purchase.
        paywall.findViewById(R.id.confirmButton).performClick();
        VideoTvStart.settle();

        // The store never charges, so the purchase fails and the latest toast says so.
        assertEquals(paywall.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
        ConfirmSubscriptionFragment confirm = (ConfirmSubscriptionFragment) paywall.getSupportFragmentManager().findFragmentById(R.id.subscriptions);
        // blockingGet waits for the repository's purchased bundles; the list must still be empty.
        assertTrue(confirm.getSubscriptionRepository().getPurchasedBundles().blockingGet().getBundles().isEmpty());
        // The confirm fragment's result reports the purchase as cancelled.
        assertEquals(Activity.RESULT_CANCELED, confirm.getResultCode());
    }

    @Test
    public void ownSubscriptionIsListedAndCancelledOnlyWhenConfirmed() throws Exception {
        MainActivity main = openOwnSubscriptions();
        // The list lives in the fragment shown in fragment_container.
        RecyclerView list = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView().findViewById(R.id.subscriptions);
        assertEquals("Premium", text(list.getChildAt(0), R.id.title));

        // Declining the cancel dialog leaves the subscription as it was, so the status line stays
        // hidden.
        answerCancel(list, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(list.getChildAt(0).findViewById(R.id.status).isShown());
        answerCancel(list, AlertDialog.BUTTON_POSITIVE);
        // Confirming shows the cancelled status with its end date and hides the cancel button.
        assertTrue(text(list.getChildAt(0), R.id.status).startsWith("Cancelled. Ends on "));
        assertFalse(list.getChildAt(0).findViewById(R.id.cancel).isShown());
    }

    /** Signed in with a paid subscription, the settings' subscriptions row opens the user's own list. */
    private static MainActivity openOwnSubscriptions() throws Exception {
        MainActivity main = signedIn();
        // Marks the bundle paid for the user on the server before the list opens, so the list has
        // one entry.
        VideoTvStart.server.markPaid("u-100", "b-premium");
        VideoPhoneStart.openMenu(main);
        main.findViewById(R.id.btn_settings).performClick();
        VideoTvStart.settle();
        main.findViewById(R.id.subscriptions).performClick();
        VideoTvStart.settle();
        return main;
    }

    @Test
    public void ownSubscriptionIsListedAgainOnARecreatedScreen() throws Exception {
        MainActivity main = openOwnSubscriptions();

        // The system recreates the screen (e.g. on a turn); the new one lists the subscription too.
        MainActivity again = (MainActivity) VideoPhoneStart.recreate(main);
        // The recreated screen's list must hold exactly one item and be visible.
        RecyclerView list = again.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView().findViewById(R.id.subscriptions);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(list.isShown());
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void bundleRowReadsOnATallPhone() throws Exception {
        bundleRowReads();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void bundleRowReadsOnASmallPhone() throws Exception {
        bundleRowReads();
    }

    /** The bundles offered by an upcoming live event's Pre-order (the app opened on the event's link). */
    private static void bundleRowReads() throws Exception {
        // The channel, content type and video extras open the app straight on that live event.
        MainActivity main = (MainActivity) VideoPhoneStart.startPhone(new Intent(Intent.ACTION_MAIN)
                .putExtra("channelId", "events").putExtra("contentType", "live").putExtra("videoId", "le-1"));
        VideoPhoneStart.tap(main.findViewById(R.id.fragment), "Pre-order");
        Activity paywall = VideoPhoneStart.follow(main);
        View row = ((RecyclerView) paywall.findViewById(R.id.subscriptionsRecyclerView)).getChildAt(0);

        assertEquals("$4.99", text(row, R.id.price));
        assertEquals("per month", text(row, R.id.duration));
        // trim lets spacing around the trial text pass.
        assertEquals("7 day free trial", text(row, R.id.trial).trim());
        View price = row.findViewById(R.id.price);
        View duration = row.findViewById(R.id.duration);
        View trial = row.findViewById(R.id.trial);
        assertTrue(trial.isShown());
        // Each view's right edge lies strictly left of the next one's left edge, so price, period
        // and trial read left to right and never touch.
        assertTrue(price.getRight() < duration.getLeft() && duration.getRight() < trial.getLeft());
        // The trial must end within its parent's width, so it is not cut off on the right.
        assertTrue(trial.getRight() <= ((View) trial.getParent()).getWidth());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void answerCancel(RecyclerView list, int button) throws Exception {
        // Opens the first row's cancel dialog, presses the given button, then settles.
        list.getChildAt(0).findViewById(R.id.cancel).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        VideoTvStart.settle();
    }

    /** Starts with in-app purchases on (remote config), skips the parental gate over the welcome, signs in from the left menu. */
    private static MainActivity signedIn() throws Exception {
        // The demo key's JSON turns on in-app purchases for Android, given as a default value.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("demo", "{\"iap_enabled\": {\"android\": true}}"));
        MainActivity main = VideoPhoneStart.startMain();
        VideoPhoneStart.openMenu(main);
        main.findViewById(R.id.btn_sign_up_out).performClick();
        Activity auth = VideoPhoneStart.follow(main);
        TextView logIn = auth.findViewById(R.id.have_an_account);
        ((Spanned) logIn.getText()).getSpans(0, logIn.length(), ClickableSpan.class)[0].onClick(logIn);
        // Lets the switch to the login form finish before the fields are filled.
        VideoTvStart.settle();
        ((TextView) auth.findViewById(R.id.email)).setText("ann@example.com");
        ((TextView) auth.findViewById(R.id.password)).setText("secret1");
        auth.findViewById(R.id.btn_login).performClick();
        VideoTvStart.settle();
        // The auth screen finishing shows the login worked.
        assertTrue(auth.isFinishing());
        return main;
    }
}
