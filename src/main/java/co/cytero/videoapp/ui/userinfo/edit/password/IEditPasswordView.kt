/*
 * Screen calls of the password editor's presenter: errors, progress and save completion.
 */
package co.cytero.videoapp.ui.userinfo.edit.password

import co.cytero.videoapp.ui.base.IView

interface IEditPasswordView : IView {
    fun clearError()
    fun showError(errorMessage: String?)
    fun onDataSaved()
    fun showProgress()
    fun hideProgress()
}
