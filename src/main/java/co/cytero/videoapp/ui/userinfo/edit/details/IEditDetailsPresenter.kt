/*
 * User actions from the details editor: choosing a gender, asking for and picking a date, and
 * saving the entered names.
 */
package co.cytero.videoapp.ui.userinfo.edit.details

import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.IPresenter

interface IEditDetailsPresenter : IPresenter<MainRouter> {
    fun onGenderSelected(gender: Gender)
    fun onSaveClicked(firstName: String, lastName: String)
    fun onDateChangeClicked()
    fun onDateSelected(year: Int, month: Int, day: Int)
}
