/*
 * What the details presenter drives on screen: errors, progress, a date picker seeded from a
 * Calendar, refreshed name, gender and birth-date fields, and save results.
 */
package co.cytero.videoapp.ui.userinfo.edit.details

import co.cytero.videoapp.ui.base.IView
import java.util.Calendar

interface IEditDetailsView : IView {
    fun clearError()
    fun showError(errorMessage: String?)
    fun onDataSaved()
    fun showSuccess()
    fun showDatePicker(calendar: Calendar)
    fun refreshUserName(firstName: String?, lastName: String?)
    fun refreshGender(gender: String?, position: Int?)
    fun refreshDateOfBirth(dateOfBirth: String?)
    fun showProgress()
    fun hideProgress()
}
