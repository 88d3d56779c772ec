package co.cytero.videoapp.ui.userinfo.view

import co.cytero.common.cache.ICacheRepository
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.data.Session
import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.BasePresenter
import co.cytero.videoapp.ui.userinfo.edit.details.EditDetailsFragment
import co.cytero.videoapp.ui.userinfo.edit.email.EditEmailFragment
import co.cytero.videoapp.ui.userinfo.edit.password.EditPasswordFragment
import javax.inject.Inject

/**
 * Shows the signed-in user's details each time the profile comes on screen (so edits made in the
 * dialogs show up) and opens the edit dialogs.
 */
class UserInfoPresenter(val view: IUserInfoView) : BasePresenter<MainRouter>(), IUserInfoPresenter {
    @Inject
    lateinit var cacheRepository: ICacheRepository

    init {
        CyteroApplication.getInstance().appComponent.inject(this)
    }

    override fun onShown() {
        super.onShown()
        val user = Session.getInstance().userInfo ?: return
        view.refreshUserInfo(user.email ?: "", user.displayName ?: "", "", "")
    }

    override fun onEditEmailClicked() {
        getRouter()?.replaceToFragment(EditEmailFragment.newInstance())
    }

    override fun onEditPasswordClicked() {
        getRouter()?.replaceToFragment(EditPasswordFragment.newInstance())
    }

    override fun onEditDetailsClicked() {
        getRouter()?.replaceToFragment(EditDetailsFragment.newInstance())
    }

    override fun onSkipClicked() {
        getRouter()?.executeBackAction()
    }
}
