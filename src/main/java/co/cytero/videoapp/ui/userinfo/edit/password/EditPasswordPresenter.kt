/*
 * Checks the two password strings from the dialog, sends them to the data repository, and reports
 * the result back through IEditPasswordView. The result is observed on the Android main thread so
 * that the view is always called on the UI thread. The subscription is handed to
 * disposeOnDetached. On success the new password is stored in the session, a toast is shown and
 * the view is told to close. On an HTTP failure, the server's JSON error body, when there is one,
 * supplies the message.
 */
package co.cytero.videoapp.ui.userinfo.edit.password

import co.cytero.common.data.ChangePasswordResponse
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

import javax.inject.Inject

import retrofit2.HttpException

class EditPasswordPresenter(
    val view: IEditPasswordView) : BasePresenter<MainRouter>(),
    IEditPasswordPresenter {
    @Inject
    lateinit var mDataRepository: IDataRepository

    init {
        // Fills mDataRepository through the application's dependency component. It runs in init so
        // the field is set before onSaveClicked can use it.
        CyteroApplication.getInstance().appComponent.inject(this)
    }

    override fun onSaveClicked(currentPassword: String, newPassword: String) {
        // If either field is empty, checkInputData has already shown an error and no request is
        // sent.
        if (checkInputData(currentPassword, newPassword)) {
            view.clearError()
            // Both the success and the error branch below end with hideProgress, so this progress
            // indicator is always cleared once the request finishes.
            view.showProgress()
            disposeOnDetached(
                    mDataRepository.changePassword(currentPassword,
                            newPassword)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ response: ChangePasswordResponse ->
                                if (response.success) {
                                    // Only a success flag of true updates the session, shows the
                                    // toast and closes the dialog. When the flag is false, the
                                    // progress is hidden and the dialog stays open with no
                                    // message.
                                    Session.getInstance()
                                            .saveNewPassword(newPassword)
                                    Utils.showStyledToast(CyteroApplication.getInstance()
                                            .getString(R.string.change_password_successfully_changed))
                                    view.onDataSaved()
                                }
                                view.hideProgress()
                            }, { e: Throwable ->
                        DPLog.e(e)
                        // Only an HTTP error that carries a body produces a message. Any other
                        // failure is just logged before the progress is hidden.
                        if (e is HttpException) {
                            val errorBody = e.response()?.errorBody()
                            if (errorBody != null) {
                                // Server error details are returned as JSON in the error body
                                val response = Gson().fromJson<ErrorResponse>(
                                        errorBody.charStream(),
                                        object : TypeToken<ErrorResponse>() {}.type)

                                // Uses msg first, then message, then the literal text Failed. This
                                // way a body that parses to null, or has neither field, still
                                // shows some text.
                                view.showError(response?.msg ?: response?.message ?: "Failed")
                            }
                        }
                        view.hideProgress()
                    })
            )
        }
    }

    private fun checkInputData(currentPassword: String,
                               newPassword: String): Boolean {
        // Both strings must be non-empty. For example, an empty current password returns false
        // whatever the new password is.
        return if (currentPassword.isNotEmpty() && newPassword.isNotEmpty()) {
            true
        } else {
            view.showError(CyteroApplication.getInstance()
                    .getString(R.string.change_password_all_fields_required))
            false
        }
    }
}
