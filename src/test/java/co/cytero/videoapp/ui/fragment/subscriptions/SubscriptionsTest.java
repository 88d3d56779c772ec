package co.cytero.videoapp.ui.fragment.subscriptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.cytero.VideoPhoneStart;
import co.cytero.VideoTvStart;
import co.cytero.videoapp.CyteroApplication;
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
 * Job V17 with in-app purchases on (remote config): a signed-in user's left menu "Subscribe" lists
 * the bundles, and buying one through the store (which never charges here) leaves it unbought;
 * the settings' subscriptions row lists a bought bundle, and its cancel (once confirmed) stops it
 * renewing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CyteroApplication.class)
public class SubscriptionsTest {

    @After
    public void tearDown() {
        FirebaseRemoteConfig.setValuesForTest(Map.of());
    }

    @Test
    public void aBuyThroughTheStoreLeavesTheBundleUnbought() throws Exception {
        MainActivity main = signedIn();
        main.findViewById(R.id.btn_subscribe).performClick();
        SubscriptionsActivity paywall = Robolectric.buildActivity(SubscriptionsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        VideoTvStart.settle();

        View row = ((RecyclerView) paywall.findViewById(R.id.subscriptionsRecyclerView)).getChildAt(0);
        assertEquals("Premium", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.performClick();
        VideoTvStart.settle();
        assertEquals(paywall.getString(R.string.confirm_purchase), ((TextView) paywall.findViewById(R.id.confirmTitle)).getText().toString());
        paywall.findViewById(R.id.confirmButton).performClick();
        VideoTvStart.settle();

        assertEquals(paywall.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
        ConfirmSubscriptionFragment confirm = (ConfirmSubscriptionFragment) paywall.getSupportFragmentManager().findFragmentById(R.id.subscriptions);
        assertTrue(confirm.getSubscriptionRepository().getPurchasedBundles().blockingGet().getBundles().isEmpty());
        assertEquals(Activity.RESULT_CANCELED, confirm.getResultCode());
    }

    @Test
    public void ownSubscriptionIsListedAndCancelledOnlyWhenConfirmed() throws Exception {
        MainActivity main = signedIn();
        VideoTvStart.server.markPaid("u-100", "b-premium");
        main.findViewById(R.id.btn_settings).performClick();
        VideoTvStart.settle();
        main.findViewById(R.id.subscriptions).performClick();
        VideoTvStart.settle();

        View list = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView();
        View row = ((RecyclerView) list.findViewById(R.id.subscriptions)).getChildAt(0);
        assertEquals("Premium", ((TextView) row.findViewById(R.id.title)).getText().toString());
        answerCancel(row, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(row.findViewById(R.id.status).isShown());

        answerCancel(row, DialogInterface.BUTTON_POSITIVE);
        row = ((RecyclerView) list.findViewById(R.id.subscriptions)).getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.status)).getText().toString().startsWith("Cancelled. Ends on "));
        assertFalse(row.findViewById(R.id.cancel).isShown());
    }

    private static void answerCancel(View row, int button) throws Exception {
        row.findViewById(R.id.cancel).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        VideoTvStart.settle();
    }

    /** Starts the phone with in-app purchases on, skips the welcome and signs in from the left menu. */
    private static MainActivity signedIn() throws Exception {
        FirebaseRemoteConfig.setValuesForTest(Map.of("demo", "{\"iap_enabled\": {\"android\": true}}"));
        Activity welcome = VideoPhoneStart.startPhone();
        welcome.findViewById(R.id.skip).performClick();
        MainActivity main = (MainActivity) VideoPhoneStart.follow(welcome);
        main.findViewById(R.id.btn_sign_up_out).performClick();
        Activity auth = VideoPhoneStart.follow(main);
        TextView haveAnAccount = auth.findViewById(R.id.have_an_account);
        Spanned text = (Spanned) haveAnAccount.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(haveAnAccount);
        VideoTvStart.settle();
        ((TextView) auth.findViewById(R.id.email)).setText("ann@example.com");
        ((TextView) auth.findViewById(R.id.password)).setText("secret1");
        auth.findViewById(R.id.btn_login).performClick();
        VideoTvStart.settle();
        assertTrue(auth.isFinishing());
        return main;
    }
}
