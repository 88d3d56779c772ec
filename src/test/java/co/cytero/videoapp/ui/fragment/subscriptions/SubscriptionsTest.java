package co.cytero.videoapp.ui.fragment.subscriptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job V17, in-app purchases on, signed in: buy a bundle (the store never charges); list and cancel one's own. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTest {

    @After
    public void tearDown() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of());
    }

    @Test
    public void aBuyThroughTheStoreLeavesTheBundleUnbought() throws Exception {
        MainActivity main = signedIn();
        VideoPhoneStart.openMenu(main);
        main.findViewById(R.id.btn_subscribe).performClick();
        SubscriptionsActivity paywall = Robolectric.buildActivity(SubscriptionsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        VideoTvStart.settle();
        View row = ((RecyclerView) paywall.findViewById(R.id.subscriptionsRecyclerView)).getChildAt(0);
        assertEquals("Premium", text(row, R.id.title));
        row.performClick();
        VideoTvStart.settle();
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
        VideoPhoneStart.openMenu(main);
        main.findViewById(R.id.btn_settings).performClick();
        VideoTvStart.settle();
        main.findViewById(R.id.subscriptions).performClick();
        VideoTvStart.settle();
        RecyclerView list = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView().findViewById(R.id.subscriptions);
        assertEquals("Premium", text(list.getChildAt(0), R.id.title));

        answerCancel(list, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(list.getChildAt(0).findViewById(R.id.status).isShown());
        answerCancel(list, AlertDialog.BUTTON_POSITIVE);
        assertTrue(text(list.getChildAt(0), R.id.status).startsWith("Cancelled. Ends on "));
        assertFalse(list.getChildAt(0).findViewById(R.id.cancel).isShown());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void answerCancel(RecyclerView list, int button) throws Exception {
        list.getChildAt(0).findViewById(R.id.cancel).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        VideoTvStart.settle();
    }

    /** Starts with in-app purchases on (remote config), skips the parental gate over the welcome, signs in from the left menu. */
    private static MainActivity signedIn() throws Exception {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("demo", "{\"iap_enabled\": {\"android\": true}}"));
        MainActivity main = VideoPhoneStart.startMain();
        VideoPhoneStart.openMenu(main);
        main.findViewById(R.id.btn_sign_up_out).performClick();
        Activity auth = VideoPhoneStart.follow(main);
        TextView logIn = auth.findViewById(R.id.have_an_account);
        ((Spanned) logIn.getText()).getSpans(0, logIn.length(), ClickableSpan.class)[0].onClick(logIn);
        VideoTvStart.settle();
        ((TextView) auth.findViewById(R.id.email)).setText("ann@example.com");
        ((TextView) auth.findViewById(R.id.password)).setText("secret1");
        auth.findViewById(R.id.btn_login).performClick();
        VideoTvStart.settle();
        assertTrue(auth.isFinishing());
        return main;
    }
}
