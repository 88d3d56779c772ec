/*
 * Keeps the profile screen in step with the session's user. On each show it subscribes to user
 * changes, observed on the main thread and disposed on hide, then draws the current user if there
 * is one. refresh turns a User into display strings, and the clicks hand the router an editor
 * fragment or a back action.
 */
package co.cytero.videoapp.ui.userinfo.view

import co.cytero.common.cache.ICacheRepository
import co.cytero.core.api.model.User
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.data.Session
import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.BasePresenter
import co.cytero.videoapp.ui.userinfo.edit.details.EditDetailsFragment
import co.cytero.videoapp.ui.userinfo.edit.details.Gender
import co.cytero.videoapp.ui.userinfo.edit.email.EditEmailFragment
import co.cytero.videoapp.ui.userinfo.edit.password.EditPasswordFragment
import co.cytero.videoapp.util.DateUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.DateFormat
import javax.inject.Inject

/**
 * Shows the signed-in user's details while the profile is on screen, and opens the edit dialogs.
 */
class UserInfoPresenter(val view: IUserInfoView) : BasePresenter<MainRouter>(), IUserInfoPresenter {
    @Inject
    lateinit var cacheRepository: ICacheRepository

    init {
        CyteroApplication.getInstance().appComponent.inject(this)
    }

    override fun onShown() {
        super.onShown()
        // Edits saved in the dialogs (shown over this screen) reach the session and show here;
        // a sign-out's anonymous user arrives from the network thread.
        disposeOnHide(Session.getInstance().onUserInfoChanged().observeOn(AndroidSchedulers.mainThread()).subscribe { refresh(it) })
        // With no user yet, the elvis returns early and the screen stays as it was until the
        // subscription delivers a user.
        refresh(Session.getInstance().userInfo ?: return)
    }

    private fun refresh(user: User) {
        // The name joins the non-null first and last names; for example, Ann and null give Ann. It
        // falls back to displayName when that join is empty. Gender shows the title of the Gender
        // whose apiValue matches, else empty. The birthday is parsed with USER_DETAILS_DATE_FORMAT
        // and re-shown in the device's default date style.
        view.refreshUserInfo(user.email ?: "", listOfNotNull(user.firstName, user.lastName).joinToString(" ").ifEmpty { user.displayName ?: "" },
            Gender.values().find { it.apiValue == user.gender }?.let { resources.getString(it.titleRes) } ?: "",
            user.birthday?.let { DateFormat.getDateInstance().format(DateUtils.USER_DETAILS_DATE_FORMAT.parse(it.toString())!!) } ?: "")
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
