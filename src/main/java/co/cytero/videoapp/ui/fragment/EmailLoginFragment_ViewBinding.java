/*
 * Connects EmailLoginFragment's login button and forgot-password view to its field and click
 * handlers, on top of the base binding. unbind reverses each step and can succeed only once.
 * Clicks go through ButterKnife's DebouncingOnClickListener, which drops rapid repeat clicks.
 */
package co.cytero.videoapp.ui.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.cytero.videoapp.R;

public class EmailLoginFragment_ViewBinding extends BaseAuthFragment_ViewBinding {

    private EmailLoginFragment target;
    private View loginButtonView;
    private View forgotPasswordView;

    public EmailLoginFragment_ViewBinding(final EmailLoginFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;

        // findRequiredView throws if the id is absent. The description string is used in that
        // error message.
        view = Utils.findRequiredView(source, R.id.btn_login, "field 'mLoginButton' and method 'onLoginClick'");
        target.mLoginButton = Utils.castView(view, R.id.btn_login, "field 'mLoginButton'", Button.class);
        loginButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLoginClick();
            }
        });

        // forgot_password is wired only to a click method; no fragment field receives this view.
        view = Utils.findRequiredView(source, R.id.forgot_password, "method 'onForgotPassword'");
        forgotPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onForgotPassword();
            }
        });
    }

    @Override
    public void unbind() {
        EmailLoginFragment target = this.target;
        // A second unbind throws instead of clearing the bindings twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLoginButton = null;

        loginButtonView.setOnClickListener(null);
        loginButtonView = null;
        forgotPasswordView.setOnClickListener(null);
        forgotPasswordView = null;

        // The base class clears its own bindings last.
        super.unbind();
    }
}
