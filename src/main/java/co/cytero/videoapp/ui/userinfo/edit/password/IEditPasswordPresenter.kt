/*
 * Handles a save that carries the current password and the new one.
 */
package co.cytero.videoapp.ui.userinfo.edit.password

import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.IPresenter

interface IEditPasswordPresenter : IPresenter<MainRouter> {
    fun onSaveClicked(currentPassword: String, newPassword: String)
}
