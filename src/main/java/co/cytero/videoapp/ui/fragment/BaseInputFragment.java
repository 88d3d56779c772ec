/*
 * Base for input form screens: it inflates the subclass layout, binds views, shows the keyboard on
 * the first field when resumed, hides it on pause, and shows inline errors. A request begins with
 * onRequestStarted, which hides the keyboard and the error and notifies the host. On failure,
 * onRequestFailure shows the error and reports the request as finished. The host activity must
 * implement RequestCallbacks; the reference is taken in onActivityCreated and cleared in onDetach.
 */
package co.cytero.videoapp.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.cytero.core.util.DPLog;
import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.base.BaseFragment;
import co.cytero.videoapp.ui.util.AlertHelper;
import co.cytero.videoapp.util.ActivityUtil;

import java.util.regex.Pattern;

public abstract class BaseInputFragment extends BaseFragment {

    @BindView(R.id.error)
    protected TextView mErrorView;

    protected RequestCallbacks mRequestCallbacks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);

        // Binding before the view is returned means the annotated fields and the back button click
        // are ready before onActivityCreated and onResume use them.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRequestCallbacks = (RequestCallbacks) getActivity();
    }

    @Nullable
    @Override
    protected View getLoadingProgressView() {
        // No loading view; input screens report progress through RequestCallbacks instead.
        return null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mRequestCallbacks = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the keyboard comes back whenever the user returns to the
        // screen.
        ActivityUtil.showSoftKeyboardNow(getActivity(), getFirstEditText());
    }

    @Override
    public void onPause() {
        super.onPause();

        hideKeyboard();
    }

    @OnClick(R.id.btn_back)
    protected void onBackButtonClick() {
        ActivityUtil.goBack(getActivity());
    }

    protected abstract int getLayoutResId();

    protected abstract EditText getFirstEditText();

    protected void onRequestStarted() {
        hideKeyboard();

        // INVISIBLE keeps the error row's space, so the form does not move when an error later
        // appears.
        mErrorView.setVisibility(View.INVISIBLE);

        if (mRequestCallbacks != null) {
            mRequestCallbacks.onRequestStarted();
        }
    }

    protected void hideKeyboard() {
        ActivityUtil.hideSoftKeyboard(getActivity(), getFirstEditText());
    }

    protected boolean isEmailValid(String email) {
        Pattern pattern = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
        return !TextUtils.isEmpty(email) && pattern.matcher(email).matches();
    }

    protected void showError(@StringRes int errorResId) {
        showError(getString(errorResId));
    }

    protected void showError(String text) {
        mErrorView.setText(text);
        mErrorView.setVisibility(View.VISIBLE);
    }

    protected void onRequestFailure(Throwable throwable) {
        DPLog.e(throwable);
        // The shown message is picked by AlertHelper from the throwable, not taken from the
        // throwable's own text.
        showError(AlertHelper.getErrorResId(throwable));
        if (mRequestCallbacks != null) {
            mRequestCallbacks.onRequestFinished();
        }
    }

    public interface RequestCallbacks {
        void onRequestStarted();
        void onRequestFinished();
    }
}
