/*
 * Extends the input-fragment binding: the parent fills the error view and back button, then this
 * class binds the email, password and skip button fields. Skip clicks go to onSkipClick through a
 * debouncing listener. unbind clears this class's fields and listener before handing over to the
 * parent, and a second unbind throws.
 */
package co.cytero.videoapp.ui.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.view.CyteroTextView;

public class BaseAuthFragment_ViewBinding extends BaseInputFragment_ViewBinding {
    private BaseAuthFragment target;

    private View skipButtonView;

    @UiThread
    public BaseAuthFragment_ViewBinding(final BaseAuthFragment target, View source) {
        // The parent binding runs first, so the error view and back button are set before this
        // class's fields.
        super(target, source);
        this.target = target;

        target.mEmailView = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmailView'", EditText.class);
        target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPasswordView'", EditText.class);
        View view;
        // One lookup serves both the click binding and the field, so the same view instance gets
        // the listener and is kept for unbind.
        view = Utils.findRequiredView(source, co.cytero.videoapp.R.id.skipButton, "method 'onSkipClick'");
        target.mSkipButton = Utils.castView(view, co.cytero.videoapp.R.id.skipButton, "field 'mSkipButton'", CyteroTextView.class);
        skipButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSkipClick();
            }
        });
    }

    @Override
    public void unbind() {
        BaseAuthFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEmailView = null;
        target.mPasswordView = null;
        target.mSkipButton = null;

        // Detaching the listener stops the button from calling into the fragment after unbind.
        skipButtonView.setOnClickListener(null);
        skipButtonView = null;

        super.unbind();
    }
}
