/*
 * Screen calls that the email editor's presenter makes: current email, errors, progress and save
 * completion.
 */
package co.cytero.videoapp.ui.userinfo.edit.email

import co.cytero.videoapp.ui.base.IView

interface IEditEmailView : IView {
    fun refreshCurrentEmail(email: String)
    fun clearError()
    fun showError(errorMessage: String?)
    fun onDataSaved()
    fun showProgress()
    fun hideProgress()
}
