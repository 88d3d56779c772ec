package tv.perception.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ids.ResourceIds;
import app.state.SessionState;
import app.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.user.login.LoginActivity;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.HarrowStartTest;

/**
 * Web pages: a link the app opens in-app (promotions, the login screen's links) shows in
 * WebViewActivity, which loads it and, once the page has loaded, shows its address under the title;
 * a mail link on a page goes to the phone's mail app.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void anInAppLinkOpensThePageInTheWebScreen() {
        String url = "https://tv.example/help";
        AppCompatActivity from = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DeviceUtil.openUrl(from, url, true);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);

        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebView webView = screen.findViewById(ResourceIds.web_view);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertEquals(url, String.valueOf(screen.getToolbar().getSubtitle()));
    }

    /**
     * From Harrow's start, the login screen's privacy line opens its page; a mail link on it, once
     * the web view's load of it finishes, closes the page and hands the address to the mail app.
     */
    @Test
    public void aPagesMailLinkOpensTheMailApp() throws Exception {
        SessionState.reset(true);
        TvBackend backend = StandInSession.start();
        // the phone's mail app
        ComponentName mailApp = new ComponentName("mail.example", "mail.example.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_VIEW);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
        try {
            for (String phone : new String[] {"w360dp-h640dp", "w411dp-h860dp"}) {
                RuntimeEnvironment.setQualifiers(phone);
                Harrow harrow = HarrowStartTest.start();
                Intent[] next = new Intent[1];
                StandInSession.runUntil(() -> (next[0] = shadowOf(harrow).getNextStartedActivity()) != null);
                AppCompatActivity login = Robolectric.buildActivity(LoginActivity.class, next[0]).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                // a tap on the privacy line's link
                TextView privacy = login.findViewById(app.R.id.resend_label);
                float x = privacy.getTotalPaddingLeft() + 2;
                float y = privacy.getTotalPaddingTop() + privacy.getLineHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                privacy.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                privacy.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                        shadowOf(login).getNextStartedActivity()).setup().get();
                WebView webView = page.findViewById(ResourceIds.web_view);
                shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
                assertTrue(page.getToolbar().isShown());

                // the page's mail link, as the web view follows it
                String address = "mailto:privacy@tv.example";
                webView.loadUrl(address);
                shadowOf(webView).getWebViewClient().onPageFinished(webView, address);
                Intent mail = shadowOf(page).getNextStartedActivity();
                assertNotNull("nothing opened the mail link", mail);
                assertEquals(Intent.ACTION_VIEW, mail.getAction());
                assertEquals(Uri.parse(address), mail.getData());
                assertTrue(page.isFinishing());
            }
        } finally {
            backend.stop();
        }
    }
}
