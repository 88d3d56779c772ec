/*
 * Backs the dialog that edits a user's name, gender and birth date. On creation it fills the view
 * from the session's stored user, picking the gender whose apiValue matches and parsing the stored
 * birthday. The gender and birth date are held here as the user picks them, while the names arrive
 * only when saving. onSaveClicked checks the input and sends everything through the data
 * repository. On success it puts the returned user into the session.
 */
package co.cytero.videoapp.ui.userinfo.edit.details

import co.cytero.common.data.IDataRepository
import co.cytero.core.util.DPLog
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.R
import co.cytero.videoapp.data.Session
import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.BasePresenter
import co.cytero.videoapp.util.DateUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.DateFormat
import java.util.Calendar
import javax.inject.Inject

/**
 * Presenter for the name, gender and birth date dialog: keeps the picked values, checks the names
 * and sends the details to the API.
 */
class EditDetailsPresenter(val view: IEditDetailsView) : BasePresenter<MainRouter>(), IEditDetailsPresenter {
    @Inject
    lateinit var mDataRepository: IDataRepository

    /**
     * Null until picked or matched from the stored user; saving refuses a null gender but accepts
     * a null birth date.
     */
    private var gender: Gender? = null
    private var dateOfBirth: Calendar? = null

    init {
        CyteroApplication.getInstance().appComponent.inject(this)
    }

    override fun onViewCreated() {
        super.onViewCreated()
        val user = Session.getInstance().userInfo
        if (user != null) {
            view.refreshUserName(user.firstName, user.lastName)
            // The stored gender and birth date are shown and sent again unless changed.
            Gender.values().find { it.apiValue == user.gender }?.let { onGenderSelected(it) }
            // The birthday is turned into text and parsed with the shared user details format; a
            // null birthday leaves the date unset.
            user.birthday?.let { DateUtils.USER_DETAILS_DATE_FORMAT.parse(it.toString()) }?.let {
                // Kept as a Calendar so the date picker opens on it.
                dateOfBirth = Calendar.getInstance().apply { time = it }
                view.refreshDateOfBirth(DateFormat.getDateInstance().format(it))
            }
        }
    }

    override fun onGenderSelected(gender: Gender) {
        this.gender = gender
        // The ordinal is passed along with the title, so reordering the enum changes what the view
        // receives.
        view.refreshGender(resources.getString(gender.titleRes), gender.ordinal)
    }

    override fun onDateChangeClicked() {
        view.showDatePicker(dateOfBirth ?: Calendar.getInstance())
    }

    override fun onDateSelected(year: Int, month: Int, day: Int) {
        val calendar = Calendar.getInstance()
        // The month goes to Calendar.set as given, and Calendar counts months from 0. The time of
        // day stays that of the moment the calendar was created.
        calendar.set(year, month, day)
        dateOfBirth = calendar
        view.refreshDateOfBirth(DateFormat.getDateInstance().format(calendar.time))
    }

    override fun onSaveClicked(firstName: String, lastName: String) {
        // Copied to a local so the null check lets Kotlin treat it as non-null below.
        val gender = gender
        // Names made only of whitespace count as empty. For example, a first name of two spaces
        // shows the all-fields error and nothing is sent.
        if (firstName.isBlank() || lastName.isBlank() || gender == null) {
            view.showError(resources.getString(R.string.change_profile_all_fields_required))
            return
        }
        view.clearError()
        view.showProgress()
        disposeOnDetached(
            mDataRepository.changeUserDetailsDetails(firstName, lastName, gender, dateOfBirth)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    // The session keeps the user as the server now stores it.
                    response.user?.let { Session.getInstance().setUserInfo(it) }
                    view.hideProgress()
                    view.showSuccess()
                    view.onDataSaved()
                }, { e ->
                    DPLog.e(e)
                    view.hideProgress()
                    // The error's own message is shown, which may be null.
                    view.showError(e.message)
                })
        )
    }
}
