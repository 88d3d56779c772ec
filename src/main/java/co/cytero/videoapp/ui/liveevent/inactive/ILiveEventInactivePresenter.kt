/*
 * Actions the inactive live event screen passes to its presenter, which routes through MainRouter.
 */
package co.cytero.videoapp.ui.liveevent.inactive

import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.BaseFragment
import co.cytero.videoapp.ui.base.IPresenter

interface ILiveEventInactivePresenter : IPresenter<MainRouter> {
    fun onPreOrderClick()
    fun onShareClicked(fragment: BaseFragment)
    fun onUserStateChanged()
}
