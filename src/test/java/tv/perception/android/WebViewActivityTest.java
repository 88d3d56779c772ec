package tv.perception.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.ids.ResourceIds;
import app.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Web pages (T37): a link the app opens in-app (promotions, the login screen's links) shows in
 * WebViewActivity, which loads it and, once the page has loaded, shows its address under the title.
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
}
