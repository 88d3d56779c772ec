/*
 * Connects WelcomeActivity's view fields and click handlers to views found under a source view,
 * and undoes this in unbind. The one-argument constructor searches the activity's decor view.
 * Required lookups go through Utils and fail when a view is missing. The logo lookup may leave
 * mLogoView null, which WelcomeActivity checks to choose its adapter. Clicks reach onSkipClick and
 * onLoginClick through DebouncingOnClickListener.
 */
package co.cytero.videoapp;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.cytero.videoapp.ui.view.CyteroPlayerView;

import com.viewpagerindicator.CirclePageIndicator;

public class WelcomeActivity_ViewBinding implements Unbinder {
    private WelcomeActivity target;

    /**
     * Kept so unbind can detach the click listeners.
     */
    private View skipView;
    private View loginEmailView;

    @UiThread
    public WelcomeActivity_ViewBinding(WelcomeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
        this.target = target;

        target.mTermsTextView = Utils.findRequiredViewAsType(source, R.id.terms, "field 'mTermsTextView'", TextView.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pages, "field 'mViewPager'", ViewPager.class);
        target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.page_indicator, "field 'mPageIndicator'", CirclePageIndicator.class);
        target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.video, "field 'mPlayerView'", CyteroPlayerView.class);
        // Plain findViewById, so the field is null when the layout has no logo.
        target.mLogoView = source.findViewById(R.id.logo);
        View view;
        view = Utils.findRequiredView(source, R.id.skip, "method 'onSkipClick'");
        skipView = view;
        // Debouncing filters rapid repeat clicks before onSkipClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSkipClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_email, "method 'onLoginClick'");
        loginEmailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onLoginClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WelcomeActivity target = this.target;
        // Unbinding works once; a second call throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the activity's references to views from the unbound layout.
        target.mTermsTextView = null;
        target.mViewPager = null;
        target.mPageIndicator = null;
        target.mPlayerView = null;
        target.mLogoView = null;

        skipView.setOnClickListener(null);
        skipView = null;
        loginEmailView.setOnClickListener(null);
        loginEmailView = null;
    }
}
