/*
 * Passes the email through the fragment arguments and writes it into the inherited email field
 * once the base form has set up its views.
 */
package co.cytero.videoapp.ui.fragment;

import android.os.Bundle;

/**
 * The password reset form, opened when the sign-in answers that the password has expired.
 */
public class RequiredResetPasswordFragment extends ResetPasswordFragment {

    private static final String ARG_EMAIL = "email";

    public static RequiredResetPasswordFragment newInstance(String email) {
        RequiredResetPasswordFragment fragment = new RequiredResetPasswordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_EMAIL, email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fragment made without newInstance has no arguments, and this line throws.
        mEmailView.setText(getArguments().getString(ARG_EMAIL));
    }
}
