/*
 * Shows one web page, passed in the url_tag extra, with toolbar back and forward items that follow
 * the WebView history. start builds the intent, onCreate loads the page and sets up the toolbar,
 * and prepareMenu then populateMenu find the two items and bind them; the page client keeps the
 * items in step and shows the title and address. Pages that UrlClassifier marks as external are
 * posted on the EventBus, which this activity receives between onStart and onStop to open them
 * elsewhere. A device back press steps through page history before it closes the activity.
 */
package tv.perception.android;

import app.util.DeviceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.links.UriEvent;
import app.links.UrlClassifier;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import app.ids.BaseActivity;
import app.resources.LayoutIds;
import app.ids.MenuResources;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;

import chromecast.CastManager;

public class WebViewActivity extends BaseActivity {
    /**
     * Set in prepareMenu and null until then, which is why onPageFinished checks both items before
     * using them.
     */
    private MenuItem backItem;
    private MenuItem forwardItem;
    /**
     * Found in onCreate; onBackPressed and the menu handlers expect it to be set.
     */
    private WebView webView;

    private void onNavigationClick(View view) {
        finish();
    }

    private void setItemEnabled(MenuItem menuItem, boolean enabled) {
        // Hides the item as well as disabling it, so an item with no history to move to
        // disappears.
        menuItem.setVisible(enabled);
        menuItem.setEnabled(enabled);
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        // url_tag is the key onCreate reads; a null or empty url opens the activity with nothing
        // loaded.
        bundle.putString("url_tag", url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private static void performMenuAction(Menu menu, MenuItem menuItem, View contentView) {
        // Sends the action view's click back through the menu as a tap on that item, so it reaches
        // the same handling as onMenuItemClick.
        menu.performIdentifierAction(menuItem.getItemId(), 0);
    }

    private void bindMenuItemClick(final Menu menu, final MenuItem menuItem) {
        // An item with its own action view gets no menu click when that view is tapped, so each
        // view needs its own listener.
        menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                WebViewActivity.performMenuAction(menu, menuItem, view);
            }
        });
    }

    private void goBackAndUpdate(WebView webView, MenuItem menuItem) {
        webView.goBack();
        // Only the item just used is refreshed here; the other one is refreshed by onPageFinished.
        setItemEnabled(menuItem, webView.canGoBack());
    }

    private void goForwardAndUpdate(WebView webView, MenuItem menuItem) {
        webView.goForward();
        setItemEnabled(menuItem, webView.canGoForward());
    }

    private void setupMenuItems(Menu menu) {
        // Must run after prepareMenu, which looks up both items; they start hidden unless the
        // WebView already has history.
        this.backItem.setActionView(LayoutIds.menu_action_back);
        this.forwardItem.setActionView(LayoutIds.menu_action_forward);
        bindMenuItemClick(menu, this.backItem);
        bindMenuItemClick(menu, this.forwardItem);
        setItemEnabled(this.backItem, this.webView.canGoBack());
        setItemEnabled(this.forwardItem, this.webView.canGoForward());
    }

    private void loadPage(final WebView webView, String uri) {
        // Cookies, cache and history are cleared before each load, so the page opens with no
        // earlier session state and back history starts empty.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        webView.clearCache(true);
        webView.clearHistory();
        webView.loadUrl(uri);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override // android.webkit.WebViewClient
            public void onPageFinished(WebView view, String url) {
                String subtitle = url.contains("file:///") ? null : url;
                WebViewActivity.this.setTitleAndSubtitle(view.getTitle(), subtitle);
                // The menu may not exist yet when the first page finishes, so the items are
                // updated only when both have been found.
                if (WebViewActivity.this.backItem != null && WebViewActivity.this.forwardItem != null) {
                    WebViewActivity.this.setItemEnabled(WebViewActivity.this.backItem, webView.canGoBack());
                    WebViewActivity.this.setItemEnabled(WebViewActivity.this.forwardItem, webView.canGoForward());
                }
                // An external URL is posted for onUriEvent, and the base back handling then runs,
                // skipping this class's history step.
                if (UrlClassifier.instance.isExternalUrl(url)) {
                    EventBus.getDefault().post(new UriEvent(Uri.parse(url)));
                    WebViewActivity.super.onBackPressed();
                }
                // Logged for every finished page, external ones included; the URL is sent as a
                // String value.
                App.logObjectEvent(ResourceIds2.event_web_page_loaded, url);
            }

            @Override // android.webkit.WebViewClient
            public void onReceivedError(WebView view, int errorCode, String description, String url) {
                // The URL scheme is not supported by the WebView, hand it to another app
                if (!UrlClassifier.instance.isExternalUrl(url) && errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME && url.startsWith(WebViewActivity.this.getString(ResourceIds2.app_url_scheme))) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    // NEW_TASK together with CLEAR_TASK starts the handling app in a fresh task,
                    // and the intent is launched only if some app can handle it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    if (DeviceUtil.canHandleIntent(WebViewActivity.this, intent)) {
                        WebViewActivity.this.startActivity(intent);
                        App.logObjectEvent(ResourceIds2.event_web_external_app, url);
                    }
                }
            }
        });
    }

    @Override
    public boolean hasNavigationIcon() {
        return true;
    }

    @Override // app.ids.BaseActivity
    public void prepareMenu(Toolbar toolbar) {
        super.prepareMenu(toolbar);
        Menu menu = toolbar.getMenu();
        // Clearing first keeps a repeated inflate of menu_web_view from adding duplicate items.
        menu.clear();
        toolbar.inflateMenu(MenuResources.menu_web_view);
        this.backItem = menu.findItem(ResourceIds.action_back);
        this.forwardItem = menu.findItem(ResourceIds.action_forward);
    }

    @Override // app.ids.BaseActivity
    public void populateMenu(Menu menu) {
        super.populateMenu(menu);
        setupMenuItems(menu);

        //Remove the Cast menu icon
        CastManager.removeCastMenuIcon(menu);
    }

    @Override // app.ids.BaseActivity
    public void onResult(int requestCode, Bundle args) {
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        // Device back goes through page history first and closes the activity only at the first
        // page.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override // app.ids.BaseActivity
    protected void onStart() {
        super.onStart();
        // Registered only while started, so UriEvents posted while stopped are not received here.
        EventBus.getDefault().register(this);
    }

    @Override // app.ids.BaseActivity
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /** The external address that onPageFinished posted, opened in the app that handles it. */
    @Subscribe
    public void onUriEvent(UriEvent event) {
        // Any UriEvent on the default bus reaches this method while the activity is started, not
        // only the ones it posted itself.
        DeviceUtil.openUrl(this, event.getUri().toString(), false);
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_web_view);
        this.webView = (WebView) findViewById(ResourceIds.web_view);
        // A missing extra or empty url_tag leaves the WebView unloaded, with no client or
        // JavaScript setting applied.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String uri = getIntent().getExtras().getString("url_tag");
            if (!TextUtils.isEmpty(uri)) {
                loadPage(this.webView, uri);
            }
        }
        initToolbar();
        if (getToolbar() != null) {
            // The navigation icon closes the activity right away, without stepping through page
            // history.
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    WebViewActivity.this.onNavigationClick(view);
                }
            });
        }
    }

    @Override // app.ids.BaseActivity
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == ResourceIds.action_back) {
            goBackAndUpdate(this.webView, this.backItem);
            // Both branches return true, so the base class does not also handle these items.
            return true;
        }
        if (menuItem.getItemId() == ResourceIds.action_forward) {
            goForwardAndUpdate(this.webView, this.forwardItem);
            return true;
        }
        return super.onMenuItemClick(menuItem);
    }
}
