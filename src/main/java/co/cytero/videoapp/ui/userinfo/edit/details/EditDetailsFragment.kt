/*
 * Shows and edits the user's first and last name, gender and birth date, acting as the view half
 * of a presenter pair. User actions (save, cancel, gender choice, date tap) go to the presenter,
 * which calls back into refreshUserName, refreshGender, refreshDateOfBirth, showError, showSuccess
 * or onDataSaved to update the screen. The fragment arguments choose between a short mode and a
 * full mode. Short mode asks only for the name, keeps Save disabled until a first name is typed,
 * and leaves by back press. Full mode shows every field and closes with dismiss().
 */
package co.cytero.videoapp.ui.userinfo.edit.details

import android.app.DatePickerDialog
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.DatePicker
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import butterknife.BindView
import butterknife.ButterKnife
import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.analytics.Screen
import co.cytero.core.analytics.ScreenSelection
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.BasePresenteredDialogFragment
import co.cytero.videoapp.ui.view.CyteroButton
import co.cytero.videoapp.ui.view.CyteroTextView
import co.cytero.videoapp.util.ActivityUtil
import co.cytero.videoapp.util.AppSettings
import co.cytero.videoapp.util.Utils
import com.google.android.material.textfield.TextInputLayout
import java.util.Calendar

class EditDetailsFragment : BasePresenteredDialogFragment<MainRouter, IEditDetailsPresenter>(), IEditDetailsView, View.OnClickListener {

    @BindView(R.id.btn_save)
    lateinit var mSaveButton:CyteroButton

    @BindView(R.id.btn_cancel)
    lateinit var mCancelButton:CyteroButton

    @BindView(R.id.first_name)
    lateinit var mFirstName:TextView

    @BindView(R.id.first_name_input)
    lateinit var mFirstNameInputLayout:TextInputLayout

    @BindView(R.id.last_name)
    lateinit var mLastName:TextView

    @BindView(R.id.error)
    lateinit var mError:TextView

    @BindView(R.id.gender)
    lateinit var mGender:TextView

    @BindView(R.id.gender_input)
    lateinit var mGenderInputLayout:TextInputLayout

    @BindView(R.id.gender_spinner)
    lateinit var mGenderSpinner:AppCompatSpinner

    /**
     * Built in onCreateView from the view's context and set as the spinner's adapter, so it exists
     * before onViewCreated attaches the spinner listeners.
     */
    private lateinit var gendersArrayAdapter:GendersArrayAdapter

    @BindView(R.id.birth_date)
    lateinit var mBirthDate:TextView

    @BindView(R.id.birth_date_input)
    lateinit var mBirthdayInputLayout:TextInputLayout

    @BindView(R.id.profile_small_label)
    lateinit var mSmallLabel:CyteroTextView

    override fun createPresenter(): IEditDetailsPresenter {
        return EditDetailsPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_user_change_details,container,false)
        ButterKnife.bind(this,view)
        gendersArrayAdapter = GendersArrayAdapter(view.context)
        mGenderSpinner.adapter = gendersArrayAdapter

        // getBgColor returns -1 when no color argument was stored, and a stored value of -1 is
        // treated the same way, so only other values recolor the root view.
        getBgColor().let {
            if(it != -1) {
                view.setBackgroundColor(it)
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The keyboard opens on the first name field at once, so typing can start without a tap.
        activity?.let {
            ActivityUtil.showSoftKeyboardNow(it, mFirstName)
        }
        view.findViewById<CyteroButton>(R.id.btn_save).setOnClickListener(this)
        view.findViewById<CyteroButton>(R.id.btn_cancel).setOnClickListener(this)

        view.findViewById<View>(R.id.date_selector).setOnClickListener(this)
        // This app setting hides the birthday field first, but the isShort branch below sets that
        // field's visibility again in both cases, so it only has the last word when neither branch
        // runs.
        if(AppSettings.hideUserProfileBirthday()){
            mBirthdayInputLayout.visibility = View.GONE
        }

        //Need to scroll dropdown menu to correct position (below Gender text)
        mGenderSpinner.setOnTouchListener(object : View.OnTouchListener{
            // The drop-down is pushed down by the height of the gender text (bottom minus top) so
            // the list opens below it. Returning false leaves the touch unconsumed, so the spinner
            // still opens normally.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                view.findFocus()?.let {
                    Utils.hideKeyboard(it)
                }
                mGenderSpinner.dropDownVerticalOffset = mGender.bottom - mGender.top
                return false
            }

        })

        mGenderSpinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The item from the adapter is cast straight to Gender, which expects
                // GendersArrayAdapter to hold only Gender items.
                presenter.onGenderSelected(parent?.getItemAtPosition(position) as Gender)
            }
            override fun onNothingSelected(parent: AdapterView<*>?) { }
        }
        // Short mode shows only the name fields and starts with Save disabled. The asterisk on the
        // first name hint marks it as required, and the small label becomes visible.
        if(isShort()){
            mSaveButton.isEnabled = false
            mGenderInputLayout.visibility = View.GONE
            mBirthdayInputLayout.visibility = View.GONE
            mSmallLabel.visibility = View.VISIBLE
            mFirstNameInputLayout.hint = getString(R.string.profile_first_name) + "*"
        }else{
            mSaveButton.isEnabled = true
            mGenderInputLayout.visibility = View.VISIBLE
            mBirthdayInputLayout.visibility = View.VISIBLE
            mSmallLabel.visibility = View.GONE
            mFirstNameInputLayout.hint = getString(R.string.profile_first_name)
        }
        mFirstName.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) { }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(isShort()){
                    // Kotlin reads this as (length ?: 0) > 0. Empty or null text gives 0 > 0,
                    // which is false, and one character gives true. In full mode the button state
                    // is left as it is.
                    mSaveButton.isEnabled = mFirstName.text?.length ?: 0 > 0
                }
            }
        })
    }

    /**
     * Both readers fall back to their defaults (false, -1) when the arguments bundle or the key is
     * missing.
     */
    private fun isShort(): Boolean = arguments?.getBoolean(IS_SHORT_KEY, false) ?:false
    private fun getBgColor(): Int = arguments?.getInt(BG_COLOR_KEY, -1) ?:-1

    override fun onStart() {
        super.onStart()
        // Locks the activity to portrait while this screen is started. onStop gives the choice
        // back to the system.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onStop() {
        super.onStop()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    companion object {
        private const val IS_SHORT_KEY = "is_short_key"
        private const val BG_COLOR_KEY = "bg_color_key"

        @JvmStatic
        fun newInstance(isShort: Boolean = false, backgroundColor:Int? = null):EditDetailsFragment {
            val fragment = EditDetailsFragment()
            val args = Bundle()
            args.putBoolean(IS_SHORT_KEY, isShort)
            backgroundColor?.let {
                args.putInt(BG_COLOR_KEY, it)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_save -> {
                view?.let {
                    it.findFocus()?.let {
                       Utils.hideKeyboard(it)
                    }
                }
                // The keyboard is hidden before saving. Only the name texts are sent here, because
                // gender and date already reached the presenter through onGenderSelected and
                // onDateSelected.
                presenter.onSaveClicked(mFirstName.text.toString(), mLastName.text.toString())
            }
            R.id.btn_cancel -> {
                activity?.let {
                    if(mFirstName.hasFocus()){
                        ActivityUtil.hideSoftKeyboard(it, mFirstName)
                    }
                    if (mLastName.hasFocus() ) {
                        ActivityUtil.hideSoftKeyboard(it, mLastName)
                    }
                }
                // Short mode leaves through the activity's back handling, and full mode dismisses
                // itself. onDataSaved uses the same split.
                if(isShort()){
                    activity?.onBackPressed()
                }else {
                    dismiss()
                }
            }
            R.id.date_selector -> {
                view?.let {
                    it.findFocus()?.let {
                        Utils.hideKeyboard(it)
                    }
                }
                presenter.onDateChangeClicked()
            }
        }
    }

    override fun clearError() {
        mError.text = ""
    }

    override fun showError(errorMessage: String?) {
        // The text color is set on every call, so an error always shows in the error color
        // whatever color the view had before.
        mError.setTextColor(resources.getColor(R.color.error))
        mError.text = errorMessage
    }

    override fun onDataSaved() {
        if(isShort()){
            activity?.onBackPressed()
        }else {
            dismiss()
        }
    }

    override fun showSuccess() {
        if(!isShort()){
            Utils.showStyledToast(getString(R.string.change_profile_successfully_changed))
        }
    }

    override fun showDatePicker(calendar: Calendar) {
        context?.let {
            // The picker opens on the calendar's year, month and day from the presenter. The
            // chosen values go to onDateSelected unchanged, and the month is zero-based as in
            // Calendar.
            val dialog = DatePickerDialog(it, object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(datePicker: DatePicker, year: Int, month: Int, day: Int) {
                    presenter.onDateSelected(year, month, day)
                }
            }, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),  calendar.get(Calendar.DAY_OF_MONTH))
            // The latest date the picker allows is the current moment moved back four years, so
            // any birth date later than that cannot be chosen.
            val maxDate = Calendar.getInstance()
            maxDate.add(Calendar.YEAR, -4)
            dialog.datePicker.maxDate  =  maxDate.timeInMillis
            dialog.show()
        }
    }

    override fun refreshUserName(firstName: String?, lastName: String?) {
        mFirstName.text = firstName
        mLastName.text = lastName
    }

    override fun refreshGender(gender: String?, position: Int?) {
        // A null position leaves the spinner's selection as it is, and the gender text is still
        // updated.
        position?.let {
            mGenderSpinner.setSelection(it)

        }
        mGender.text = gender
    }

    override fun refreshDateOfBirth(dateOfBirth: String?) {
        mBirthDate.text = dateOfBirth
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        // Screen analytics fire only when the screen becomes visible, and the screen name depends
        // on the mode.
        if (visible) {
            if(isShort()){
                AnalyticsHelper.goingToScreen(ScreenSelection(Screen.PROFILE_EDIT_NAME))
            }else {
                AnalyticsHelper.goingToScreen(ScreenSelection(Screen.PROFILE_EDIT_DETAILS))
            }
        }
    }

    override fun showProgress() {
        super.showProgress()
        // The dialog can't be cancelled while progress shows, so it can't close mid-save.
        // hideProgress makes it cancellable again.
        isCancelable = false
    }

    override fun hideProgress() {
        super.hideProgress()
        isCancelable = true
    }
}
