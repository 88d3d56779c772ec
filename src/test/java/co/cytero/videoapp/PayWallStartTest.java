package co.cytero.videoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import co.cytero.VideoPhoneStart;
import co.cytero.VideoTvStart;
import co.cytero.videoapp.paywall.presentation.ui.activity.PayWallActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start paywall: once the remote config names a site whose funnel sells a bundle
 * the user has not bought, the start opens the paywall, which names the bundle and its price;
 * buying through the store (which never charges here) fails and the paywall stays.
 */
@RunWith(RobolectricTestRunner.class)
public class PayWallStartTest {

    @After
    public void tearDown() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of());
    }

    @Test
    public void funnelBundleIsOfferedAndAStoreBuyLeavesItLocked() throws Exception {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("demo", "{\"microsite_override\": {\"android\": \"demo-funnel\"}}"));
        CyteroApplication.getInstance().remoteConfig.fetchAndActivateSettings().blockingGet();
        Activity paywall = VideoPhoneStart.startPhone();
        assertEquals(PayWallActivity.class, paywall.getClass());
        assertEquals("Premium", ((TextView) paywall.findViewById(R.id.titleView)).getText().toString());
        assertEquals("7 day free trial, then $4.99 per month", ((TextView) paywall.findViewById(R.id.priceDescription)).getText().toString());
        TextView buy = paywall.findViewById(R.id.buyButton);
        assertEquals(paywall.getString(R.string.pay_wall_subscribe_with_trial_button), buy.getText().toString());

        buy.performClick();
        VideoTvStart.settle();
        assertEquals(paywall.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(paywall.isFinishing());
    }
}
