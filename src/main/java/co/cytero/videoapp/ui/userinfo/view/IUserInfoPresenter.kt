/*
 * Profile screen actions: open one of the three editors, or skip back.
 */
package co.cytero.videoapp.ui.userinfo.view

import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.IPresenter

interface IUserInfoPresenter : IPresenter<MainRouter> {
    fun onEditEmailClicked()
    fun onEditPasswordClicked()
    fun onEditDetailsClicked()
    fun onSkipClicked()
}
