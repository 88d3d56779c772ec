/*
 * Fills BaseInputFragment's error view and connects its back button to onBackButtonClick through a
 * debouncing listener; both views must exist in the layout. unbind clears the field and removes
 * the listener, and calling it twice throws. BaseAuthFragment_ViewBinding extends this class and
 * calls this constructor first.
 */
package co.cytero.videoapp.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.cytero.videoapp.R;

public class BaseInputFragment_ViewBinding implements Unbinder {
    private BaseInputFragment target;

    private View backButtonView;

    @UiThread
    public BaseInputFragment_ViewBinding(final BaseInputFragment target, View source) {
        this.target = target;

        target.mErrorView = Utils.findRequiredViewAsType(source, R.id.error, "field 'mErrorView'", TextView.class);
        View view;
        // The back button is looked up only for its click binding, so no field is assigned from
        // it.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackButtonClick'");
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        BaseInputFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mErrorView = null;

        // Detaching the listener stops the button from calling into the fragment after unbind.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
