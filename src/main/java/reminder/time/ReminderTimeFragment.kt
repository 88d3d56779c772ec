/*
 * Shows the default reminder lead times as a radio list and saves the one the user picks. The list
 * is rebuilt from the current profile's value on view creation, on results and after a failed
 * save. A pick goes through the view model, which saves it off the main thread; on success the
 * profile value is updated and reminders are refreshed. Rebuilds triggered by callbacks check the
 * binding first because the view may be gone.
 */
package reminder.time

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.lifecycle.lifecycleScope
import app.resources.LayoutIds
import app.ids.ResourceIds2
import app.result2.ResultCallback
import app.result2.Result
import app.settings.ToolbarFragment
import app.state.ProfileState
import app.mycontent.ReminderManager
import app.util.ViewUtils
import app.binding.ProgressRadioBinding
import java.util.concurrent.TimeUnit

class ReminderTimeFragment : ToolbarFragment()  {
    private val viewModel = ReminderTimeViewModel(ReminderTimeRepository(), lifecycleScope)
    private var _binding: ProgressRadioBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that it throws.
     */
    private val binding: ProgressRadioBinding
        get() = _binding!!

    private fun populateReminderOptions() {
        // Without this, adding a button that is already checked would report a change and start a
        // save.
        binding.radioGroup.setOnCheckedChangeListener(null) // remove listener during re-population
        binding.radioGroup.removeAllViews() // clear before populating

        // mutableMapOf keeps insertion order, so buttons appear from at time up to 60 minutes;
        // each label maps to milliseconds, e.g. 5 to 300000.
        val reminderOptions = mutableMapOf(
            getString(ResourceIds2.reminder_at_time) to TimeUnit.MINUTES.toMillis(0),
            getString(ResourceIds2.reminder_minute).replace(
                "\${minute}",
                "1",
                false
            ) to TimeUnit.MINUTES.toMillis(1),
            getString(ResourceIds2.reminder_minute).replace(
                "\${minute}",
                "5",
                false
            ) to TimeUnit.MINUTES.toMillis(5),
            getString(ResourceIds2.reminder_minute).replace(
                "\${minute}",
                "10",
                false
            ) to TimeUnit.MINUTES.toMillis(10),
            getString(ResourceIds2.reminder_minute).replace(
                "\${minute}",
                "15",
                false
            ) to TimeUnit.MINUTES.toMillis(15),
            getString(ResourceIds2.reminder_minute).replace(
                "\${minute}",
                "30",
                false
            ) to TimeUnit.MINUTES.toMillis(30),
            getString(ResourceIds2.reminder_minute).replace(
                "\${minute}",
                "60",
                false
            ) to TimeUnit.MINUTES.toMillis(60),
        )

        reminderOptions.forEach { (label, value) ->
            val radioButton = layoutInflater.inflate(
                LayoutIds.radio_option,
                binding.radioGroup,
                false
            ) as RadioButton
            radioButton.text = label
            // RadioGroup reports the checked button by id, so each button needs its own.
            radioButton.id = View.generateViewId() // assign a unique ID
            // The tag carries the millisecond value that onReminderOptionSelected reads back as a
            // Long.
            radioButton.tag = value
            // Checks the option equal to the profile's stored value; if none equals it, or there
            // is no profile, nothing is checked.
            radioButton.isChecked = ProfileState.getCurrentProfile()?.defaultReminderTime == value
            radioButton.textDirection = if (ViewUtils.isRtl()) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR
            binding.radioGroup.addView(radioButton)
        }

        binding.radioGroup.orientation = LinearLayout.VERTICAL

        // Set last so only user picks reach the save path.
        binding.radioGroup.setOnCheckedChangeListener { group, checkedId ->
            onReminderOptionSelected(group, checkedId)
        }
    }

    private fun onReminderOptionSelected(group: RadioGroup, checkedId: Int) {
        val radioButton = group.findViewById<RadioButton>(checkedId)
        if (radioButton.isChecked) {
            // Saves the tag's millisecond value; the profile and remote reminders are updated only
            // once the view model reports success.
            viewModel.saveReminderTime(radioButton.tag as Long, object : ResultCallback {
                override fun onSuccess(result: Result.Success) {
                    ProfileState.getCurrentProfile()?.defaultReminderTime = radioButton.tag as Long
                    ReminderManager.instance.refreshRemote()
                }

                override fun onError(result: Result.Error) {
                    // Rebuild so the checked option matches the profile value that was kept.
                    if (_binding != null) {
                        populateReminderOptions()
                    }
                }

                override fun onLoading(isLoading: Boolean) {
                }
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ProgressRadioBinding.inflate(inflater, container, false)
        waitForPreDraw(binding.root)
        return binding.root
    }

    override fun getContentView(): View {
        return binding.container
    }

    override fun getScreenTitle(): String? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the view hierarchy is not held after destruction and late callbacks see null.
        _binding = null
    }

    override fun onResult(requestCode: Int, result: Bundle?) {
        // Rebuilds only while the view exists, since binding would throw after onDestroyView.
        if (_binding != null) {
            populateReminderOptions()
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        populateReminderOptions()
    }

    companion object {
        fun newInstance() = ReminderTimeFragment()
    }

    override fun onResume() {
        super.onResume()
        updateProgress(ResourceIds2.reminder, 0)
    }
}
