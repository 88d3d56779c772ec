/*
 * Shows the user's name, email, gender and date of birth, and sends the edit and skip taps to the
 * presenter it creates. The presenter pushes values in through refreshUserInfo. App settings
 * decide whether the birthday row is hidden and whether the email edit control is shown. Two
 * booleans given to newInstance are stored in the fragment arguments: one controls whether the
 * skip button appears, and the other whether a notification dialog opens when the view is created.
 * Becoming visible records the profile screen in analytics.
 */
package co.cytero.videoapp.ui.userinfo.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.analytics.Screen
import co.cytero.core.analytics.ScreenSelection
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.BasePresenteredFragment
import co.cytero.videoapp.ui.view.CyteroButton
import co.cytero.videoapp.ui.view.CyteroTextView
import co.cytero.videoapp.util.AppSettings
import co.cytero.videoapp.util.NotificationUtil

class UserInfoFragment : BasePresenteredFragment<MainRouter, IUserInfoPresenter>(),
        IUserInfoView, View.OnClickListener {

    @BindView(R.id.name)
    lateinit var mName: TextView

    @BindView(R.id.email)
    lateinit var mEmail: TextView

    @BindView(R.id.gender)
    lateinit var mGender: TextView

    @BindView(R.id.birth_date_label)
    lateinit var mBirthdayLabel: TextView

    @BindView(R.id.birth_date)
    lateinit var mDateOfBirthday: TextView

    @BindView(R.id.btn_skip)
    lateinit var mSkip: CyteroButton


    @BindView(R.id.edit_email)
    lateinit var mEditEmail: CyteroTextView

    companion object {
        /**
         * Argument keys that newInstance writes and onViewCreated reads back.
         */
        private const val KEY_SIGN_UP_SUCCESS = "KEY_SIGN_UP_SUCCESS"
        private const val KEY_SHOW_NOTIFICATION_DIALOG = "KEY_SHOW_NOTIFICATION_DIALOG"

        @JvmStatic
        fun newInstance(signUpSuccess: Boolean, isShowNotificationDialog: Boolean): UserInfoFragment {
            val args = Bundle()
            val userInfoFragment = UserInfoFragment()
            // The bundle is attached before the flags are written, so the two puts through
            // arguments land in this same bundle.
            userInfoFragment.arguments = args
            userInfoFragment.arguments?.putBoolean(KEY_SIGN_UP_SUCCESS, signUpSuccess)
            userInfoFragment.arguments?.putBoolean(KEY_SHOW_NOTIFICATION_DIALOG, isShowNotificationDialog)

            return userInfoFragment
        }
    }

    override fun createPresenter(): IUserInfoPresenter = UserInfoPresenter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_user_info, container, false)
        // Fills the @BindView fields from the inflated layout. Every later use of them, in
        // onViewCreated and in the callbacks, depends on this step.
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mEditEmail.setOnClickListener(this)
        view.findViewById<TextView>(R.id.edit_password).setOnClickListener(this)
        view.findViewById<TextView>(R.id.edit_details).setOnClickListener(this)
        // GONE on both the label and the value takes the whole birthday row out of the layout, so
        // the rows below it move up.
        if (AppSettings.hideUserProfileBirthday()) {
            mBirthdayLabel.visibility = View.GONE
            mDateOfBirthday.visibility = View.GONE
        }
        if (AppSettings.isEmailEditEnabled()) {
            mEditEmail.visibility = View.VISIBLE
        } else {
            // INVISIBLE, not GONE, keeps the space of the email control, so the layout does not
            // shift when email editing is turned off.
            mEditEmail.visibility = View.INVISIBLE
        }
        mSkip.setOnClickListener(this)
        // Missing arguments and a missing key both read as false, so the skip button shows only
        // when newInstance was given signUpSuccess true.
        mSkip.visibility = if (arguments?.getBoolean(KEY_SIGN_UP_SUCCESS, false) == true) View.VISIBLE else View.GONE

        val isShowNotificationDialog: Boolean = arguments?.getBoolean(KEY_SHOW_NOTIFICATION_DIALOG, false) ?: false
        if (isShowNotificationDialog) {
            // The dialog needs a context, so it is not shown while the fragment is detached. The
            // flag stays in the arguments, so the dialog opens again each time this view is
            // created.
            context?.let { NotificationUtil.showNotificationDialog(it) }
        }
    }

    override fun onClick(v: View) {
        // Each known id maps to exactly one presenter call, and clicks from any other id are
        // ignored.
        when (v.id) {
            R.id.edit_email -> presenter.onEditEmailClicked()
            R.id.edit_password -> presenter.onEditPasswordClicked()
            R.id.edit_details -> presenter.onEditDetailsClicked()
            R.id.btn_skip -> presenter.onSkipClicked()
            else -> {
            }
        }
    }

    /**
     * The values are shown exactly as given, with no formatting or handling of empty values here.
     */
    override fun refreshUserInfo(email: String, displayName: String,
                                 gender: String, dateOfBirth: String) {
        mEmail.text = email
        mName.text = displayName
        mGender.text = gender
        mDateOfBirthday.text = dateOfBirth
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible) {
            AnalyticsHelper.goingToScreen(ScreenSelection(Screen.PROFILE))
        }
    }
}
