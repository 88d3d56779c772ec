/*
 * Shows a welcome screen with a looping landing video, an auto-advancing pager of welcome texts,
 * and a terms line whose links, like the login button, work only after a parental gate is passed.
 * The sender-screen extra sets the mode. When it is empty, this screen is the app's entry point:
 * it saves and restores DataProvider state, opens the gate at once, and moves on to MainActivity
 * in a fresh task. When it is set, the screen returns a result to its caller instead. Gate
 * outcomes arrive in onParentalGateCompleted, keyed by the request code that opened the gate, and
 * resume the action the user asked for. A Handler advances the pager every five seconds, paused
 * while the user drags and between onStop and onStart.
 */
package co.cytero.videoapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Annotation;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.os.ConfigurationCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.analytics.Screen;
import co.cytero.core.analytics.ScreenSelection;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.playback.local.PlayerFactory;
import co.cytero.videoapp.playback.local.CyteroLocalPlayer;
import co.cytero.videoapp.remote.config.IRemoteConfig;
import co.cytero.videoapp.ui.parental.gate.ParentalGateActivity;
import co.cytero.videoapp.ui.parental.gate.Settings;
import co.cytero.videoapp.ui.view.CyteroPlayerView;
import co.cytero.videoapp.ui.welcome.WelcomeResourcesFactory;
import co.cytero.videoapp.util.ActivityUtil;
import co.cytero.videoapp.util.LogTags;
import co.cytero.videoapp.util.UrlLinkSpan;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class WelcomeActivity extends ParentalGateActivity {
    /**
     * Request codes passed to openParentalGateScreen; onParentalGateCompleted switches on them to
     * resume the action that needed the gate.
     */
    private static final int CREATE_REQUEST = 4001;
    private static final int LOGIN_REQUEST = 4002;
    private static final int TERMS_REQUEST = 4003;
    private static final int PRIVACY_REQUEST = 4004;

    @BindView(R.id.terms)
    protected TextView mTermsTextView;
    @BindView(R.id.pages)
    protected ViewPager mViewPager;
    @BindView(R.id.page_indicator)
    protected CirclePageIndicator mPageIndicator;
    @BindView(R.id.video)
    protected CyteroPlayerView mPlayerView;
    @BindView(R.id.logo)
    protected View mLogoView;

    /**
     * Any non-empty value here makes isFromApp true; the FROM_ constants are values callers can
     * put here, and onSkipClick echoes the value back in its result.
     */
    public static final String EXTRA_SENDER_SCREEN = "sender_screen";
    public static final String FROM_SUBSCRIPTION = "subscription";
    public static final String FROM_SIGN_OUT = "sign_out";
    public static final String FROM_APP = "app";
    public static final String EXTRA_IS_COMPLETED_PARENTAL_GATE = "extra_is_completed_parental_gate";
    private static final String STATE_DATA = "data";

    @Inject
    IRemoteConfig remoteConfig;

    private CyteroLocalPlayer mPlayer;
    private String mExtraFrom;
    /**
     * Starts from the intent extra, then is overwritten by every gate outcome, so a failed later
     * gate revokes access to login and the links again.
     */
    private boolean mIsCompletedParentalGate = false;
    /**
     * Kept so onParentalGateCompleted can replay a link click after the gate; each stays null if
     * the terms string lacks its matching annotation.
     */
    private UrlLinkSpan mTermsUrl, mPrivacyUrl;
    private int mLinkTextColor;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Injection must come before bindTermsText, which reads remoteConfig.
        CyteroApplication.getInstance().getAppComponent().inject(this);
        setContentView(R.layout.activity_welcome);
        // Created before startLandingVideo needs it, and stopped in onDestroy.
        mPlayer = PlayerFactory.createPlayer(this, null);

        Intent intent = getIntent();
        if (intent != null) {
            mExtraFrom = intent.getStringExtra(EXTRA_SENDER_SCREEN);
            mIsCompletedParentalGate = intent.getBooleanExtra(EXTRA_IS_COMPLETED_PARENTAL_GATE, false);
        }

        // Binding must precede every use of the view fields below.
        ButterKnife.bind(this);

        // The first configured locale's language, together with the remote config data, decides
        // which texts and layouts the factory returns.
        Locale currentLocale = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
        String language = currentLocale.getLanguage();
        welcomeResourcesFactory = new WelcomeResourcesFactory(language,
            CyteroApplication.getInstance().remoteConfig.getData());

        // The logo exists only in some layouts. There, adapter creation is posted so the logo has
        // been laid out and PortWelcomeAdapter can pad pages below its bottom edge. Without a
        // logo, the adapter with per-page layouts is set at once.
        if (mLogoView != null) {
            mLogoView.post(() -> setAdapter(new PortWelcomeAdapter()));
        } else {
            setAdapter(new LandWelcomeAdapter());
        }

        // Must be resolved before bindTermsText hands it to the link spans.
        mLinkTextColor = ContextCompat.getColor(this, R.color.accent2);
        bindTermsText();

        setupEvents();
        startLandingVideo(mPlayerView);

        // Only entry-point launches restore, matching onSaveInstanceState, which saves the
        // snapshot under the same condition.
        if (savedState != null && !isFromApp()) {
            DataProvider.SavedState savedData = savedState.getParcelable(STATE_DATA);
            if (savedData != null) {
                DataProvider.getInstance().restore(savedData);
            }
        }

        // On an entry-point launch the gate opens immediately without animation; a failed result
        // there comes back as CREATE_REQUEST and is treated as Skip.
        if (!isFromApp()) {
            Settings settings = new Settings();
            settings.setStartAnim(false);
            settings.setCloseScreenForSkip(false);
            openParentalGateScreen(CREATE_REQUEST, savedState, settings);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayer.stop();
    }

    /**
     * The indicator is shown only for more than one page; INVISIBLE keeps its layout space.
     */
    private void setAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        mPageIndicator.setViewPager(mViewPager);
        if (adapter.getCount() > 1) {
            mPageIndicator.setVisibility(View.VISIBLE);
        } else {
            mPageIndicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like the Skip button.
        onSkipClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DPLog.dt(LogTags.LIFECYCLE, "Welcome.onActivityResult requestCode=[%d], resultCode=[%d]", requestCode, resultCode);

        // 1086 is the request code openLoginScreen uses. On success, a caller-launched screen
        // returns its own launch intent merged with the login result; an entry-point launch
        // continues to MainActivity.
        if (requestCode == 1086 && resultCode == Activity.RESULT_OK) {
            if (isFromApp()) {
                Intent intent = getIntent();
                if (data != null) {
                    intent.putExtras(data);
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                goToVideos(data);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each onStart posts one pending advance and onStop removes it, so the pager moves only
        // while the screen is visible.
        setupAutoScroll();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeCallbacks(mAutoScrollRunnable);
    }

    private void goToVideos(Intent data) {
        Intent starterIntent = new Intent(getApplicationContext(), MainActivity.class);
        // These flags plus finishAffinity clear the back stack so MainActivity becomes the task
        // root. Launch extras are copied first and login result extras afterwards, so result
        // values win on equal keys.
        starterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ActivityUtil.copyIntentExtras(starterIntent, getIntent());
        if (data != null) {
            starterIntent.putExtras(data);
        }
        startActivity(starterIntent);
        finishAffinity();
    }

    private void startLandingVideo(CyteroPlayerView playerView) {
        // Zoom mode is set even when the video ends up hidden.
        playerView.setZoomResizeMode();

        boolean showLanding = getResources().getBoolean(R.bool.show_landing_video);
        if (!showLanding) {
            playerView.setVisibility(View.GONE);
            return;
        }

        // Looked up by name, so when no raw resource called landing exists, getIdentifier returns
        // 0 and no playback is started.
        int resId = getResources().getIdentifier("landing", "raw", getPackageName());
        if (resId != 0) {
            mPlayer.initRawLoopedPlayback(this, resId);
            mPlayer.setPlaybackPlayerView(playerView);
        }
    }

    private void bindTermsText() {
        // Precondition: the terms string must contain markup, so getText returns a SpannedString.
        // Annotations with key "link" and value termsOfServices or privacyPolicy get a clickable
        // span over the same range, with the URL from remote config; other annotations are
        // ignored.
        SpannedString text = (SpannedString) getText(R.string.terms);
        SpannableString result = new SpannableString(text);
        Annotation[] annotations = text.getSpans(0, text.length(), Annotation.class);
        for (final Annotation annotation : annotations) {
            if (annotation.getKey().equals("link")) {
                switch (annotation.getValue()) {
                    case "termsOfServices":
                        String termsUrl = remoteConfig.getData().getTermsUrl();
                        // Before the gate is passed, a click opens the gate with TERMS_REQUEST.
                        // onParentalGateCompleted then calls this onClick again, and it now
                        // reaches the URL because the flag was set first.
                        mTermsUrl = new UrlLinkSpan(termsUrl, this, mLinkTextColor) {
                            @Override
                            public void onClick(View textView) {
                                if (mIsCompletedParentalGate) {
                                    super.onClick(textView);
                                } else {
                                    openParentalGateScreen(TERMS_REQUEST);
                                }
                            }
                        };
                        result.setSpan(mTermsUrl,
                                text.getSpanStart(annotation),
                                text.getSpanEnd(annotation),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    case "privacyPolicy":
                        String privacyUrl = remoteConfig.getData().getPrivacyUrl();
                        // Same gating as the terms link, replayed through PRIVACY_REQUEST.
                        mPrivacyUrl = new UrlLinkSpan(privacyUrl, this, mLinkTextColor) {
                            @Override
                            public void onClick(View textView) {
                                if (mIsCompletedParentalGate) {
                                    super.onClick(textView);
                                } else {
                                    openParentalGateScreen(PRIVACY_REQUEST);
                                }
                            }
                        };
                        result.setSpan(mPrivacyUrl,
                                text.getSpanStart(annotation),
                                text.getSpanEnd(annotation),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                }
            }
        }
        // LinkMovementMethod lets the spans receive taps; the transparent highlight hides the tap
        // selection color.
        mTermsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTermsTextView.setText(result, TextView.BufferType.SPANNABLE);
        mTermsTextView.setHighlightColor(Color.TRANSPARENT);
    }

    private boolean isFromApp() {
        // A null or empty sender both count as an entry-point launch.
        return !TextUtils.isEmpty(mExtraFrom);
    }

    private void setupEvents() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //nothing to do
            }

            @Override
            public void onPageSelected(int position) {
                // not used
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //No needed auto scroll if the user scrolls pages
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    setupAutoScroll();
                } else {
                    cancelAutoScroll();
                }
            }
        });
    }

    @OnClick(R.id.skip)
    protected void onSkipClick() {
        // Entry-point mode first opens MainActivity in an empty stack with the launch extras. Both
        // modes then finish with RESULT_CANCELED carrying the sender screen.
        if (!isFromApp()) {
            Intent intent = getIntent();
            Bundle extras = intent != null ? intent.getExtras() : null;
            ActivityUtil.openActivityInEmptyStack(WelcomeActivity.this, MainActivity.class, extras, R.anim.fade_in, R.anim.fade_out);
        }
        Intent result = new Intent();
        result.putExtra(EXTRA_SENDER_SCREEN, mExtraFrom);
        setResult(RESULT_CANCELED, result);
        finish();
    }

    @OnClick(R.id.login_email)
    protected void onLoginClick() {
        // Without a passed gate, the login opens later from onParentalGateCompleted via
        // LOGIN_REQUEST.
        if (mIsCompletedParentalGate) {
            openLoginScreen();
        } else {
            openParentalGateScreen(LOGIN_REQUEST);
        }
    }

    private void openLoginScreen() {
        final Intent startIntent = new Intent(this, EmailAuthActivity.class);
        // Forwards the caller's flag to the login screen, defaulting to false.
        boolean ignoreProfileInfo = getIntent().getBooleanExtra("IGNORE_PROFILE_INFO", false);
        startIntent.putExtra("IGNORE_PROFILE_INFO", ignoreProfileInfo);
        startActivityForResult(startIntent, 1086);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    private Handler mHandler = new Handler();
    private Runnable mAutoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Wraps around: with 3 items and page 2 current, (2 + 1) % 3 = 0 returns to the first
            // page. The runnable re-posts itself, so it repeats until it is removed.
            int count = welcomeResourcesFactory.getItemCount();
            mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
            mHandler.postDelayed(this, AUTO_SCROLL_INTERVAL);
        }
    };

    private static final long AUTO_SCROLL_INTERVAL = 5000;
    private WelcomeResourcesFactory welcomeResourcesFactory;

    private void setupAutoScroll() {
        mHandler.postDelayed(mAutoScrollRunnable, AUTO_SCROLL_INTERVAL);
    }

    private void cancelAutoScroll() {
        mHandler.removeCallbacks(mAutoScrollRunnable);
    }

    /**
     * Collects the extras that createIntent writes. loginFrom left null yields entry-point mode,
     * since isFromApp then returns false.
     */
    public static class Builder {
        private final Activity activity;
        private String loginFrom = null;
        private boolean isCompletedParentalGate = false;
        private boolean ignoreProfileInfo = false;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLoginFrom(String loginFrom) {
            this.loginFrom = loginFrom;
            return this;
        }

        public Builder setCompletedParentalGate(boolean completedParentalGate) {
            isCompletedParentalGate = completedParentalGate;
            return this;
        }

        public Builder setIgnoreProfileInfo(boolean ignoreProfileInfo) {
            this.ignoreProfileInfo = ignoreProfileInfo;
            return this;
        }
    }

    /**
     * The result is delivered to the builder's activity under request code 1090.
     */
    public static void showWelcomeForResult(Builder builder) {
        Intent intent = createIntent(builder);
        builder.activity.startActivityForResult(intent, 1090);
    }

    private static Intent createIntent(Builder builder) {
        Intent intent = new Intent(builder.activity, WelcomeActivity.class);
        intent.putExtra(EXTRA_SENDER_SCREEN, builder.loginFrom);
        intent.putExtra(EXTRA_IS_COMPLETED_PARENTAL_GATE, builder.isCompletedParentalGate);
        intent.putExtra("IGNORE_PROFILE_INFO", builder.ignoreProfileInfo);
        return intent;
    }

    @Override
    public void onParentalGateCompleted(boolean completedSuccessfully, int requestCode) {
        // Stored before the switch so that replayed link clicks see the new value.
        mIsCompletedParentalGate = completedSuccessfully;
        switch (requestCode) {
            case CREATE_REQUEST:
                // Failing the initial gate acts like pressing Skip.
                if (!completedSuccessfully) {
                    onSkipClick();
                }
                break;
            case LOGIN_REQUEST:
                if (completedSuccessfully) {
                    openLoginScreen();
                }
                break;
            case TERMS_REQUEST:
                if (completedSuccessfully && mTermsUrl != null) {
                    mTermsUrl.onClick(mTermsTextView);
                }
                break;
            case PRIVACY_REQUEST:
                if (completedSuccessfully && mPrivacyUrl != null) {
                    mPrivacyUrl.onClick(mTermsTextView);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the welcome screen to analytics on every resume.
        AnalyticsHelper.INSTANCE.goingToScreen(new ScreenSelection(Screen.WELCOME));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only entry-point mode saves the DataProvider snapshot that onCreate restores.
        if (!isFromApp()) {
            outState.putParcelable(STATE_DATA, DataProvider.getInstance().getSavedState());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Each position inflates its own layout from the factory. Text is set only when that layout's
     * root is a TextView, using the string at the same index.
     */
    private class LandWelcomeAdapter extends PagerAdapter {
        private final int[] mLayouts;
        private final List<String> mItems;

        public LandWelcomeAdapter() {
            mLayouts = welcomeResourcesFactory.createLayouts();
            mItems = welcomeResourcesFactory.createStrings();
        }

        @Override
        public int getCount() {
            return mLayouts.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(WelcomeActivity.this);
            View layout = inflater.inflate(mLayouts[position], container, false);
            container.addView(layout);
            if (layout instanceof TextView) {
                ((TextView) layout).setText(mItems.get(position));
            }
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page views double as page keys, so identity comparison is enough.
            return view == object;
        }
    }

    /**
     * One page per string, all using page_welcome. The top padding sits 20 px below the logo's
     * bottom; for example, a logo bottom of 180 gives 200. This is valid only after the layout
     * pass that onCreate posts for.
     */
    private class PortWelcomeAdapter extends PagerAdapter {
        private final List<String> mItems;

        public PortWelcomeAdapter() {
            mItems = welcomeResourcesFactory.createStrings();
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(WelcomeActivity.this);
            TextView layout = (TextView) inflater.inflate(R.layout.page_welcome, container, false);
            layout.setPadding(0, mLogoView.getBottom() + 20, 0, 0);
            layout.setText(mItems.get(position));
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
