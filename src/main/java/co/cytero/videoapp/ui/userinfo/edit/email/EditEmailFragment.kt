/*
 * Dialog form for changing the account email. It inflates the layout, binds its fields with
 * ButterKnife, and on save hides the keyboard and passes the email, the retyped email and the
 * password to the presenter. The presenter calls back through the IEditEmailView methods to show
 * the current email, show or clear errors, and dismiss the dialog after a successful save.
 * Becoming visible reports the profile edit email screen to analytics.
 */
package co.cytero.videoapp.ui.userinfo.edit.email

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
import kotlin.jvm.JvmStatic

class EditEmailFragment : BasePresenteredDialogFragment<MainRouter, IEditEmailPresenter>(), IEditEmailView, View.OnClickListener {

	@BindView(R.id.email)
	lateinit var mEmail: TextView
	@BindView(R.id.retype_email)
	lateinit var mRetypeEmail: TextView
	@BindView(R.id.password)
	lateinit var mPassword: TextView
	@BindView(R.id.error)
	lateinit var  mError: TextView
	@BindView(R.id.current_email)
	lateinit var mCurrenEmail: TextView

	override fun createPresenter(): IEditEmailPresenter {
		return EditEmailPresenter(this)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val view = inflater.inflate(R.layout.fragment_user_change_email, container, false)
		// Binding must happen before any lateinit field is read; reading one earlier throws.
		ButterKnife.bind(
				this, view!!)
		return view
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The save button is looked up directly rather than bound, and onClick filters on its id.
		view.findViewById<TextView>(R.id.btn_save)
				.setOnClickListener(this)
	}

	override fun onClick(v: View) {
		if (v.id == R.id.btn_save) {
			// If nothing has focus, the keyboard is not hidden.
			view?.findFocus()?.let { Utils.hideKeyboard(it) }
			presenter.onSaveClicked(mEmail.text.toString(),
					mRetypeEmail.text.toString(),
					mPassword.text.toString())
		}
	}

	override fun refreshCurrentEmail(email: String) {
		mCurrenEmail.text = email
	}

	override fun clearError() {
		mError.text = ""
	}

	override fun showError(errorMessage: String?) {
		// The error colour is set before the message; a null message shows empty text.
		mError.setTextColor(resources.getColor(R.color.error))
		mError.text = errorMessage
	}

	override fun onDataSaved() {
		dismiss()
	}

	override fun onVisibilityChanged(visible: Boolean) {
		super.onVisibilityChanged(visible)
		if (visible) {
			AnalyticsHelper.goingToScreen(ScreenSelection(Screen.PROFILE_EDIT_EMAIL))
		}
	}

	companion object {

		@JvmStatic
		fun newInstance(): EditEmailFragment {
			return EditEmailFragment()
		}
	}
}
