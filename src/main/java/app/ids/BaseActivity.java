/*
 * Base for the app's activities: it owns the toolbar and routes menu building, menu clicks, back
 * presses and permission results to the BaseFragment set through setScreen. onCreate reads
 * navigation flags and a promotion from the intent and styles the window. initToolbar runs once
 * the content view exists; it wires the toolbar and rebuilds its menu through prepareMenu and
 * populateMenu. onResume registers a local broadcast receiver that onPause unregisters, and the
 * resumed flag gates both that receiver's dialogs and the overlay result relayed in
 * onActivityResult. onStart and onStop pair SyncScheduler acquire and release, and onDestroy
 * cancels a still-active pendingJob.
 */
package app.ids;

import app.base.MessageDialog;

import app.util.CalendarSettings;
import app.util.FileLogger;
import app.util.PermissionHelper;
import app.util.PlayServices;
import app.util.StringUtils;
import app.util.ToolbarTinter;
import app.util.ViewUtils;

import app.result2.ApiAsyncTask;

import app.reporting.TrackingEventType;

import app.restriction.RestrictableScreen;

import app.state.SyncScheduler;

import app.account.ProfileSelectionFragment;

import app.mycontent.ReminderManager;

import app.state.ProfileState;

import chromecast.CastManager;

import cast.controls.DialogThemeHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.transition.Fade;
import android.transition.Transition;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import tv.perception.android.App;
import tv.perception.android.WebViewActivity;
import tv.perception.android.model.Promotion;
import tv.perception.android.player.PlayerManager;
import tv.perception.android.restrictions.RestrictedService;

public abstract class BaseActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener, BundleResultListener {

    /**
     * Static, so one timestamp is shared by every BaseActivity instance. It starts at class load
     * and is moved forward by onUserInteraction in whichever activity the user touches, so
     * getLastInteractionTime reports the latest touch across all of them.
     */
    private static long lastInteractionTime = System.currentTimeMillis();

    /**
     * Set by initToolbarWithBackIcon and null until then; refreshToolbar and setTitleAndSubtitle
     * check for that before using it.
     */
    protected Toolbar toolbar;
    /**
     * Looked up by R.id.logo in initToolbarWithBackIcon; findViewById gives null if the layout has
     * no such view.
     */
    protected ImageView logo;
    /**
     * Read from the intent; set when this activity was opened from a shared view transition
     */
    private boolean openedFromSharedView = false;
    /**
     * True while this activity is resumed. Cleared in onPause() and onSaveInstanceState()
     */
    private boolean resumed;
    /**
     * When this activity is started by an intent, this is the promotion link/image that was clicked. This will be used
     * to record a BI event
     */
    protected Promotion promotion;
    /** Read from the intent; when set, the navigation button goes through {@link #navigateBack()}
     */
    protected boolean artificialBackstack;
    /** Async task to hold on to, if there is one running */
    protected ApiAsyncTask pendingJob;

    /**
     * The fragment that menu building, menu clicks, back handling and permission results are
     * handed to. It is null until setScreen is called, and every use in this class checks for null
     * first.
     */
    private BaseFragment screen;

    /**
     * One receiver object per activity, so onPause unregisters exactly the instance that onResume
     * registered.
     */
    private final BroadcastReceiver receiver = new SessionReceiver();

    /**
     * Calendar settings are applied at construction, before onCreate or any other lifecycle
     * callback runs.
     */
    public BaseActivity() {
        CalendarSettings.apply(this);
    }

    /**
     * Creates an {@link ActivityOptionsCompat} to use as options when starting a new activity from the centre of the
     * specified view.
     *
     * @param centreView The center view to start the animation from or null
     * @return An instance of {@link ActivityOptionsCompat}, or null if there is no view
     */
    public static ActivityOptionsCompat makeScaleUpOptions(View centreView) {
        // The scale-up starts at the view's centre with a zero starting size; for a 200x100 view
        // that is the point (100, 50) relative to the view.
        if (centreView != null) {
            return ActivityOptionsCompat.makeScaleUpAnimation(centreView, (centreView.getWidth() / 2),
                    (centreView.getHeight() / 2), 0, 0);
        }
        return null;
    }

    /**
     * Target of the toolbar navigation click listener; the clicked view is ignored and everything
     * goes through handleBackAction.
     */
    private void onNavigationClicked(View view) {
        handleBackAction();
    }

    /**
     * Apply a maximum scale factor bound on the device's textPreference
     */
    public void applyFontScaleLimit(Configuration configuration) {
        // Scales above 1.5 are clamped to 1.5 and scaledDensity is recomputed from it, so with
        // density 3.0 and a system scale of 2.0, text is sized with scaledDensity 4.5. The passed
        // configuration is changed in place even when no WindowManager is available, but resources
        // are only updated when one is.
        if (configuration.fontScale > 1.5f) {
            configuration.fontScale = 1.5f;
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(metrics);
                metrics.scaledDensity = configuration.fontScale * metrics.density;
                getBaseContext().getResources().updateConfiguration(configuration, metrics);
            }
        }
    }

    /**
     * Indicates if the navigation icon should be dark (for lighter theme) or not
     */
    public boolean updateNavigation(boolean isTransparentToolbar) {
        // The icon is dark only for a transparent toolbar on a light theme; an opaque toolbar or a
        // dark theme gives false. The toolbar is tinted in both cases.
        boolean darkNavIcon = isTransparentToolbar && !ViewUtils.isDarkTheme(this);
        ToolbarTinter.tintToolbar(this, toolbar, darkNavIcon);
        return darkNavIcon;
    }

    /**
     * Finishing after the transition lets a shared-element return animation play. Both branches
     * still go through this class's finish override, so the restriction update runs either way.
     */
    protected void navigateBack() {
        if (isOpenedFromSharedView()) {
            this.supportFinishAfterTransition();
        } else {
            this.finish();
        }

    }

    /**
     * Finishes without the restriction bookkeeping done in {@link #finish()}
     */
    public void finishActivity() {
        super.finish();
    }

    protected float getDimensionValue(int id) {
        return this.getResources().getDimension(id);
    }

    /**
     * @return The time when the latest user interaction was recorded
     */
    public long getLastInteractionTime() {
        return lastInteractionTime;
    }
    public Toolbar getToolbar() {
        return this.toolbar;
    }

    public BaseFragment getScreen() {
        return this.screen;
    }
    /**
     * @return The ImageView that holds the app logo
     */
    public ImageView getLogo() {
        return this.logo;
    }

    public void refreshToolbar(boolean rebuild) {
        // A rebuild clears the menu and lets the screen run configureToolbar again. With or
        // without it, populateMenu then adds the cast icon and the screen's menu items.
        if (rebuild) {
            prepareMenu(toolbar);
        }
        if (toolbar != null) {
            populateMenu(toolbar.getMenu());
        }
    }

    /**
     * Indicates whether the activity was opened using a transition animation
     */
    protected boolean isOpenedFromSharedView() {
        return this.openedFromSharedView;
    }

    /**
     * Override this method to have the toolbar navigation updated when the activity resumes
     *
     * @return true if it should
     */
    public boolean hasNavigationIcon() {
        return false;
    }

    protected void prepareMenu(Toolbar toolbar) {
        // Clearing first keeps items from an earlier screen or rebuild from piling up before
        // configureToolbar adds its own.
        toolbar.getMenu().clear();
        BaseFragment fragment = this.getScreen();
        if (fragment != null) {
            fragment.configureToolbar(toolbar);
        }
    }

    public void handleBackAction() {
        // Cases are checked in this order. An artificial backstack from the intent navigates back.
        // A screen with menu items has its toolbar reconfigured and the activity stays open.
        // Otherwise the system back path runs, and onBackPressed may still route it to
        // navigateBack.
        if (artificialBackstack) {
            navigateBack();
        } else if (getScreen() != null && getScreen().hasMenuItems()) {
            getScreen().configureToolbar(toolbar);
        } else {
            onBackPressed();
        }
    }

    protected void populateMenu(Menu menu) {
        // The cast icon is added before the screen's own menu items.
        CastManager.addCastMenuIcon(this, menu);
        BaseFragment fragment = getScreen();
        if (fragment != null) {
            fragment.configureMenu(menu);
        }
    }

    public void onContentReady() {
        // Empty by default; subclasses may override this
    }

    protected void setContentAndToolbar(View view) {
        // Content goes first because initToolbar finds the toolbar with findViewById, which only
        // works once the layout is set.
        setContentView(view);
        initToolbar();
    }

    /**
     * Sets the current screen
     *
     * @param baseFragment The fragment to set as current
     */
    public void setScreen(BaseFragment baseFragment) {
        this.screen = baseFragment;
    }

    public void setTitleRes(int titleRes, int subtitleRes) {
        String title = getString(titleRes);
        // A subtitle resource of 0 means no subtitle. The title resource has no such case and is
        // always resolved.
        String subtitle = subtitleRes == 0 ? null : getString(subtitleRes);

        setTitleAndSubtitle(title, subtitle);
    }

    public void setTitleAndSubtitle(CharSequence title, CharSequence subtitle) {
        if (toolbar != null) {
            // Only the title goes through StringUtils.titleCase. A null title stays null, and the
            // subtitle is set unchanged.
            toolbar.setTitle(title != null ? StringUtils.titleCase(title.toString()) : null);
            toolbar.setSubtitle(subtitle);
        }
    }

    public void initToolbar() {
        initToolbarWithBackIcon(false);
    }

    public void initToolbarWithBackIcon(boolean forceBackArrow) {
        // The layout must already contain R.id.toolbar, because the result is used without a null
        // check. Registering this activity as listener is what sends toolbar item clicks to
        // onMenuItemClick.
        this.toolbar = this.findViewById(R.id.toolbar);
        this.toolbar.setOnMenuItemClickListener(this);
        this.logo = findViewById(R.id.logo);

        Drawable overflowIcon = this.toolbar.getOverflowIcon();
        if (overflowIcon != null) {
            // The overflow tint colour depends on whether DialogThemeHelper reports a floating
            // context.
            DrawableCompat.setTint(overflowIcon, getResources().getColor(
                    DialogThemeHelper.isFloatingContext(this) ? ColorRes.overflowIconFloating : ColorRes.overflowIcon));
            this.toolbar.setOverflowIcon(overflowIcon);
        }
        // A navigation icon is only set when a screen exists and does not hide navigation. It is
        // the back arrow when forced or inside WebViewActivity, and the regular navigation icon
        // otherwise. The click listener below is set in every case.
        if (this.getScreen() != null && !this.getScreen().isNavigationHidden()) {
            if (forceBackArrow || this instanceof WebViewActivity) {
                this.toolbar.setNavigationIcon(DrawableRes.backArrow);
            } else {
                this.toolbar.setNavigationIcon(DrawableRes.navigationIcon);
            }
        }
        this.toolbar.setNavigationOnClickListener(this::onNavigationClicked);
        // Passing true rebuilds the menu, so the screen's configureToolbar runs against this newly
        // found toolbar.
        refreshToolbar(true);
    }

    @Override
    public void finish() {
        // Screens that implement RestrictableScreen pass their restriction id to
        // RestrictedService.update with false before the activity finishes.
        if (this instanceof RestrictableScreen) {
            RestrictedService.update(this, ((RestrictableScreen) this).getRestrictionId(), false);
        }

        super.finish();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // resumed becomes true only here, after fragments have resumed. That flag is what lets
        // SessionReceiver show dialogs and lets onActivityResult relay the overlay result.
        App.onActivityResumed(this);
        resumed = true;
        // Subclasses that return true from hasNavigationIcon get the transparent-toolbar tint
        // again on every resume.
        if (hasNavigationIcon()) {
            this.updateNavigation(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // on canDrawOverlays() result
        if (requestCode == 102 && resumed) {
            // A result for request 102 is turned into an onRequestPermissionsResult call for
            // request 1, with the grant state read from Settings.canDrawOverlays. This sends
            // overlay access through the same path as runtime permissions. The result is dropped
            // if the activity is not resumed.
            onRequestPermissionsResult(1,
                    new String[] {PermissionHelper.permissionName(1)},
                    new int[]{Settings.canDrawOverlays(this) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        }
    }

    @Override
    public void onBackPressed() {
        BaseFragment fragment = getScreen();
        // With no screen, or a screen with a transparent toolbar, the default back behaviour runs.
        // Any other screen finishes through navigateBack, which keeps the shared-view transition.
        if (fragment == null || fragment.isTransparentToolbar()) {
            super.onBackPressed();
        } else {
            this.navigateBack();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewUtils.adjustToolbar(this, getToolbar());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs right after super.onCreate, so layouts a subclass inflates afterwards see the
        // clamped font scale.
        applyFontScaleLimit(getResources().getConfiguration());
        PlayServices.checkPlayServices(this, false);

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave both flags false and promotion null. trackPromotion is called
            // whenever an intent exists, even with no promotion.
            openedFromSharedView = intent.getBooleanExtra("tv.perception.android.EXTRA_OPEN_FROM_SHARED_VIEW", false);
            artificialBackstack = intent.getBooleanExtra("artificial_backstack", false);
            promotion = (Promotion) intent.getSerializableExtra("extra_promotion");
            App.trackPromotion(TrackingEventType.PROMOTION_LINK_OPEN, promotion);
        }

        // The status and navigation bar colours below only take effect with this window flag set.
        // Both colours are resolved from theme attributes.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ViewUtils.resolveColor(android.R.attr.statusBarColor,
                this));
        getWindow().setNavigationBarColor(ViewUtils.resolveColor(android.R.attr.navigationBarColor,
                this));

        // Shared-view openings get a fade unless an artificial backstack is set. The system bar
        // backgrounds are excluded, so they do not fade with the content.
        if (this.isOpenedFromSharedView() && !artificialBackstack) {
            Transition fade = new Fade();
            fade.excludeTarget(android.R.id.statusBarBackground, true);
            fade.excludeTarget(android.R.id.navigationBarBackground, true);
            getWindow().setEnterTransition(fade);
            getWindow().setExitTransition(fade);
        }
    }

    @Override
    protected void onDestroy() {
        // Only a job that is still active is cancelled. The reference is then cleared so the
        // activity no longer holds it.
        if (pendingJob != null && pendingJob.isActive()) {
            // Cancel any pending jobs
            pendingJob.cancel();
            pendingJob = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        BaseFragment fragment = this.getScreen();
        if (fragment != null) {
            fragment.handleMenuItem(menuItem);
        }
        // Always returns true, so every toolbar item click is reported as handled, even when no
        // screen is set.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistered on every pause, so session broadcasts are only received between onResume
        // and onPause.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        App.onActivityPaused(this);
        // Clears the activity that onResume gave to CastManager.
        CastManager.setActivity(null);
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The player manager sees every result first, then the framework through super, then the
        // current screen. Request 5 also reschedules reminder alarms.
        PlayerManager.getInstance().handlePermissionResult(this, requestCode, permissions, grantResults);
        FileLogger.logInfo("[PERMISSION] onRequestPermissionsResult request:" + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (screen != null) {
            screen.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (requestCode == 5) {
            ReminderManager.instance.rescheduleAlarms();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        CastManager.setActivity(this);
        CastManager.updateCastListeners();

        // Only these three actions reach SessionReceiver, matching the three cases in its switch.
        IntentFilter filter = new IntentFilter();
        filter.addAction("tv.perception.android.ACTION_USER_MUST_SELECT_PROFILE");
        filter.addAction("tv.perception.android.ACTION_USER_SESSION_EXPIRED");
        filter.addAction("tv.perception.android.UPDATE_APPLICATION");

        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Cleared before state is saved, so broadcasts and overlay results that arrive between
        // here and onPause are ignored.
        resumed = false;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the release in onStop. Release is told whether the stop is only part of a
        // configuration change.
        SyncScheduler.acquire();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SyncScheduler.release(isChangingConfigurations());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        lastInteractionTime = System.currentTimeMillis();
    }

    @Override
    protected void onNightModeChanged(int mode) {
        super.onNightModeChanged(mode);
        // Recreating the activity makes theme-dependent colours, including the status bar,
        // navigation bar and toolbar tints, resolve again for the new mode.
        recreate();
    }

    /**
     * Handles the actions registered in onResume. It ignores a null action and anything that
     * arrives while the activity is not resumed; otherwise it shows one dialog per action through
     * the support fragment manager.
     */
    private class SessionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action == null || !resumed) {
                return;
            }

            switch (action) {
                case "tv.perception.android.ACTION_USER_SESSION_EXPIRED":
                    MessageDialog.showErrorForFragment(BaseActivity.this.getSupportFragmentManager(), null, -26);
                    break;
                case "tv.perception.android.ACTION_USER_MUST_SELECT_PROFILE":
                    Fragment existing = BaseActivity.this.getSupportFragmentManager().findFragmentById(R.id.holder);
                    // The profile dialog needs three conditions: profiles should be shown, the
                    // holder has a fragment, and that fragment is not the profile selection screen
                    // itself. The last condition keeps the dialog from appearing over the
                    // selection screen.
                    if (ProfileState.shouldShowProfiles() && existing != null && !(existing instanceof ProfileSelectionFragment)) {
                        MessageDialog.showErrorForFragment(BaseActivity.this.getSupportFragmentManager(), null, -36);
                    }
                    break;
                case "tv.perception.android.UPDATE_APPLICATION":
                    MessageDialog.showErrorCode(BaseActivity.this.getSupportFragmentManager(), -22);
                    break;
            }
        }
    }
}
