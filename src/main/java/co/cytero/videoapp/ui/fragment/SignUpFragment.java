/*
 * Runs the email sign-up form. The signup button is enabled only while both the email and password
 * fields hold text. A click validates the email and submits both values through
 * AuthInteractorPhone. Results come back on the main thread and go to the base class's success or
 * failure handlers, and the subscription is disposed when the fragment detaches. The "have an
 * account" text carries a clickable span that asks the callbacks to switch to login.
 */
package co.cytero.videoapp.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Annotation;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.analytics.Screen;
import co.cytero.core.analytics.ScreenSelection;
import co.cytero.core.data.network.NetworkException;
import co.cytero.core.data.network.NetworkResult;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.domain.auth.AuthInteractorPhone;
import co.cytero.videoapp.ui.util.LinkSpan;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

public class SignUpFragment extends BaseAuthFragment {

  @BindView(R.id.have_an_account) protected TextView mHaveAnAccountView;
  @BindView(R.id.btn_signup) protected Button mSignupButton;

  /**
   * Filled in onCreate, before onActivityCreated wires up the listeners that use it.
   */
  @Inject public AuthInteractorPhone authInteractorPhone;

  public static SignUpFragment newInstance() {
    return new SignUpFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    CyteroApplication.getInstance()
        .getAppComponent()
        .inject(this);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_email_signup;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    setupHaveAnAccountView();
    setupEvents();
  }

  /**
   * Recomputed after each edit to either field. Only emptiness is checked, so whitespace counts as
   * text.
   */
  private void updateSignupButtonEnabled() {
    boolean enabled = !TextUtils.isEmpty(getEmail()) && !TextUtils.isEmpty(getPassword());

    mSignupButton.setEnabled(enabled);
  }

  private TextWatcher mTextViewWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      updateSignupButtonEnabled();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
  };

  private void setupEvents() {
    mEmailView.addTextChangedListener(mTextViewWatcher);
    mPasswordView.addTextChangedListener(mTextViewWatcher);

    mSignupButton.setOnClickListener(mSignupClickListener);
  }

  private void setupHaveAnAccountView() {
    // The resource must contain markup, otherwise it is not a SpannedString and the cast fails.
    // Annotations are read from the original, and links are set on the mutable copy.
    SpannedString haveAnAccount = (SpannedString) getText(R.string.have_an_account);
    SpannableString haveAnAccountSpannable = new SpannableString(haveAnAccount);

    Annotation[] annotations = haveAnAccount.getSpans(0, haveAnAccount.length(), Annotation.class);
    for(Annotation annotation: annotations) {
      String key = annotation.getKey();
      // Only annotations with key action and value logIn get a link; any other annotation stays
      // plain text.
      if(key.equals("action")) {
        switch(annotation.getValue()) {
          case "logIn":
            // The link covers exactly the annotated range, and its click does nothing when no
            // callbacks are attached.
            haveAnAccountSpannable.setSpan(new LinkSpan(ContextCompat.getColor(getContext(), R.color.accent1)) {
              @Override
              public void onClick(View widget) {
                if(mCallbacks != null) {
                  mCallbacks.onLoginRequested();
                }
              }
            }, haveAnAccount.getSpanStart(annotation), haveAnAccount.getSpanEnd(annotation), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        }
      }
    }

    // LinkMovementMethod delivers taps to the span's onClick, and the transparent highlight hides
    // the tap highlight.
    mHaveAnAccountView.setMovementMethod(LinkMovementMethod.getInstance());
    mHaveAnAccountView.setText(haveAnAccountSpannable, TextView.BufferType.SPANNABLE);
    mHaveAnAccountView.setHighlightColor(Color.TRANSPARENT);
  }

  private final View.OnClickListener mSignupClickListener = v -> {
    hideKeyboard();

    final String email = getEmail();
    final String password = getPassword();

    // Only the email format is checked here. An invalid email shows an error, and no request is
    // sent.
    if (!isEmailValid(getEmail())) {
      showError(R.string.error_invalid_email);
    } else {
      signup(email, password);
    }
  };

  private void signup(String email, String password) {
    onRequestStarted();

    // Results that are neither Success nor Error are ignored.
    Disposable signUpDisposable = authInteractorPhone.signUp(email, password).observeOn(AndroidSchedulers.mainThread()).subscribe(signUpResult -> {
      if (signUpResult instanceof NetworkResult.Success) {
        onRequestSuccess(true);
      } else if (signUpResult instanceof NetworkResult.Error) {
        Throwable throwable = ((NetworkResult.Error) signUpResult).getException();
        // Business.Other errors show their message text; every other failure goes to the generic
        // handler along with the exception.
        if (throwable instanceof NetworkException.Business.Other) {
          onRequestFailed(throwable.getMessage());
        } else {
          onRequestFailure(throwable);
        }
      }
    });

    // Disposing on detach keeps the callback from reaching the views of a detached fragment.
    disposeOnDetach(signUpDisposable);
  }

  @Override
  protected void onVisibilityChanged(boolean visible) {
    super.onVisibilityChanged(visible);

    // Analytics records the sign-up screen each time the fragment becomes visible.
    if(visible) {
      AnalyticsHelper.goingToScreen(new ScreenSelection(Screen.SIGN_UP));
    }
  }
}
