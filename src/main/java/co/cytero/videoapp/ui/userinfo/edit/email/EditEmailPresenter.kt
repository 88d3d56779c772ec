/*
 * Checks the email change form and sends the change to the data repository, reporting back through
 * IEditEmailView. Every field must be non-empty and both emails must be equal before any request
 * is made. The view's error is then cleared and progress is shown. The result is handled on the
 * main thread by ChangeEmailConsumer or ErrorConsumer, each of which hides progress, and the
 * subscription is handed to disposeOnDetached.
 */
package co.cytero.videoapp.ui.userinfo.edit.email

import co.cytero.common.data.ChangeEmailResponse
import co.cytero.common.data.ErrorResponse
import co.cytero.common.data.IDataRepository
import co.cytero.core.util.DPLog
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.data.Session
import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.BasePresenter
import co.cytero.videoapp.util.Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import javax.inject.Inject
import retrofit2.HttpException

class EditEmailPresenter(val view: IEditEmailView) : BasePresenter<MainRouter>(), IEditEmailPresenter {

	@Inject
	lateinit var mDataRepository: IDataRepository

	init {
		// Injection runs in init, so mDataRepository is set before any method uses it.
		CyteroApplication.getInstance().appComponent.inject(this)
	}

	override fun onViewCreated() {
		super.onViewCreated()
		val userInfo = Session.getInstance().userInfo
		// Without session user info, the current email is left unset.
		if (userInfo != null) {
			view.refreshCurrentEmail(userInfo.email)
		}
	}

	override fun onSaveClicked(email: String, retypeEmail: String, password: String) {
		if (checkInputData(email, retypeEmail, password)) {
			view.clearError()
			view.showProgress()
			mDataRepository.changeEmail(email, password)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(ChangeEmailConsumer(email), ErrorConsumer())
					.let { disposeOnDetached(it) }
		}
	}

	private fun checkInputData(email: String, retypeEmail: String, password: String): Boolean {
		if (email.isNotEmpty() && retypeEmail.isNotEmpty() && password.isNotEmpty()) {
			// Any empty field gives the all-fields-required error first. After that, "a@x" against
			// "b@x" gives the mismatch error.
			return if (email != retypeEmail) {
				view.showError(CyteroApplication.getInstance()
						.getString(R.string.change_email_email_dont_match))
				false
			} else true
		} else {
			view.showError(CyteroApplication.getInstance()
					.getString(R.string.change_email_all_fields_required))
			return false
		}
	}

	private inner class ChangeEmailConsumer internal constructor(private val mEmail: String) : Consumer<ChangeEmailResponse> {

		override fun accept(response: ChangeEmailResponse) {
			// On success the new email is stored in the session, a toast is shown and the dialog
			// closes. An unsuccessful response only hides progress, with no message.
			if (response.success) {
				Session.getInstance().saveNewEmail(mEmail)
				Utils.showStyledToast(CyteroApplication.getInstance().getString(R.string.change_email_successfully_changed))
				view.onDataSaved()
			}
			view.hideProgress()
		}
	}

	private inner class ErrorConsumer : Consumer<Throwable> {

		override fun accept(throwable: Throwable) {
			DPLog.e(throwable)
			if (throwable is HttpException) {
				// The HTTP error body is parsed as a JSON ErrorResponse, and a missing msg shows
				// "Failed". Errors that are not HTTP errors, or have no body, are only logged.
				if (throwable.response()?.errorBody() != null) {
					val errorResponse: ErrorResponse? = Gson().fromJson<ErrorResponse>(throwable.response()?.errorBody()?.charStream(),
							object : TypeToken<ErrorResponse>() {}.type)
					view.showError(errorResponse?.msg ?: "Failed")
				}
			}
			view.hideProgress()
		}
	}
}
