/*
 * Full-screen dialog base that tells its host when the device orientation is not one the dialog
 * supports. Subclasses supply a bit mask of allowed orientations, which is checked on onStart and
 * on every configuration change. They also supply a view used by the fade-in and fade-out loading
 * helpers. Disposables registered through disposeOnDismiss are all disposed when the dialog is
 * dismissed, and MainActivity hosts are told of the dismissal. The host must implement
 * BaseOverlayFragment.OverlayCallbacks.
 */
package co.cytero.videoapp.ui.fragment;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import co.cytero.core.util.DPLog;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.util.AnimUtil;
import co.cytero.videoapp.util.LogTags;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseDialogFragment extends DialogFragment {

    protected BaseOverlayFragment.OverlayCallbacks mOverlayCallbacks;
    /**
     * Holds work tied to this dialog's lifetime. Once it is disposed in onDismiss, any disposable
     * added later is disposed straight away.
     */
    private CompositeDisposable mdismissDisposable = new CompositeDisposable();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Window window = getDialog().getWindow();
        // The transparent window background leaves only the layout's own views drawn over the
        // content below.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.DialogAnimation;

        // Throws ClassCastException if the host activity does not implement OverlayCallbacks.
        mOverlayCallbacks = (BaseOverlayFragment.OverlayCallbacks) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOverlayCallbacks = null;
    }

    public void disposeOnDismiss(Disposable disposable) {
        mdismissDisposable.add(disposable);
    }

    @Override
    public void onStart() {
        super.onStart();

        DPLog.checkpoint(LogTags.LIFECYCLE);
        // Checked on every start, so returning to the dialog in an unsupported orientation also
        // triggers the callback.
        closeIfUnavailableOrientation(getResources().getConfiguration().orientation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DPLog.checkpoint(LogTags.LIFECYCLE);
        closeIfUnavailableOrientation(newConfig.orientation);
    }

    private void closeIfUnavailableOrientation(int orientation) {
        if (!isOrientationAvailable(orientation)) {
            DPLog.wt(LogTags.LIFECYCLE, "Orientation [%d] is not available for fragment [%s]", orientation, DPLog.asString(this));
            // Null after onDetach, so a late orientation mismatch is only logged.
            if (mOverlayCallbacks != null) {
                mOverlayCallbacks.onIncompatibleOverlayOrientation();
            }
        } else {
            DPLog.dt(LogTags.LIFECYCLE, "Orientation [%d] is available for fragment [%s]", orientation, DPLog.asString(this));
        }
    }

    protected boolean isOrientationAvailable(int currentOrientation) {
        int availableOrientations = getAvailableOrientations();
        // Orientation values are treated as bits. With ORIENTATION_PORTRAIT as 1 and
        // ORIENTATION_LANDSCAPE as 2, a mask of 3 allows both, while a mask of 2 rejects portrait
        // because 1 & 2 is 0.
        return (currentOrientation & availableOrientations) != 0;
    }

    protected abstract int getAvailableOrientations();

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Registered work is disposed before the host is notified and before the superclass
        // handles the dismissal.
        mdismissDisposable.dispose();
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).onOverlayDialogDismiss();
        }

        super.onDismiss(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title full-screen theme combines with the transparent window background set in
        // onActivityCreated.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    protected abstract View getLoadingProgressView();

    public final void showLoadingProgress() {
        // isAdded skips calls made while the fragment is not attached, and a null progress view
        // makes the helper do nothing.
        if (isAdded()) {
            View view = getLoadingProgressView();
            if (view != null) {
                AnimUtil.showWithFade(view);
            }
        }
    }

    public final void hideLoadingProgress() {
        // Same guards as showLoadingProgress, so show and hide can be called in any order without
        // an attached view.
        if (isAdded()) {
            View view = getLoadingProgressView();
            if (view != null) {
                AnimUtil.hideWithFade(view);
            }
        }
    }
}
