/*
 * Shows a dialog where the user types the current password and a new one, then taps save. The
 * fragment passes both strings to the presenter it creates. The presenter answers through
 * clearError, showError and onDataSaved. ButterKnife fills the bound text views in onCreateView,
 * so the click handler and these callbacks depend on that step having run. Any reported error also
 * empties both password fields, and a successful save closes the dialog.
 */
package co.cytero.videoapp.ui.userinfo.edit.password

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.analytics.Screen
import co.cytero.core.analytics.ScreenSelection
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.BasePresenteredDialogFragment
import co.cytero.videoapp.util.Utils

class EditPasswordFragment : BasePresenteredDialogFragment<MainRouter,
        IEditPasswordPresenter>(), IEditPasswordView, View.OnClickListener {
    @BindView(R.id.current_password)
    lateinit var mCurrentPassword: TextView

    @BindView(R.id.new_password)
    lateinit var mNewPassword: TextView

    @BindView(R.id.error)
    lateinit var mError: TextView

    companion object {
        @JvmStatic
        fun newInstance() = EditPasswordFragment()
    }

    /**
     * Passes this fragment to the presenter as its view, so the presenter's callbacks arrive at
     * the methods below.
     */
    override fun createPresenter(): IEditPasswordPresenter = EditPasswordPresenter(
            this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_user_change_password,
                container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The save button is looked up directly instead of being bound, and its click returns to
        // onClick with the id R.id.btn_save.
        view.findViewById<TextView>(R.id.btn_save).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_save -> {
                // Hides the soft keyboard through whichever view has focus. If no view is focused,
                // or the fragment has no view, this step is skipped and the save still goes ahead.
                view?.findFocus()?.let { Utils.hideKeyboard(it) }
                presenter.onSaveClicked(mCurrentPassword.text.toString(),
                        mNewPassword.text.toString())
            }
            else -> {
            }
        }
    }

    override fun clearError() {
        mError.text = ""
    }

    override fun showError(errorMessage: String?) {
        // The error text is recoloured each time it is shown, so the message appears in the error
        // colour whatever the error field held before.
        mError.setTextColor(resources.getColor(R.color.error))
        mError.text = errorMessage
        // Both fields are emptied after every error, including the presenter's all-fields-required
        // check, so the user has to type both passwords again.
        mCurrentPassword.text = ""
        mNewPassword.text = ""
    }

    override fun onDataSaved() {
        dismiss()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        // Records the screen in analytics only when the dialog becomes visible, not when it is
        // hidden.
        if (visible) {
            AnalyticsHelper.goingToScreen(
                    ScreenSelection(Screen.PROFILE_EDIT_PASSWORD)
            )
        }
    }
}
