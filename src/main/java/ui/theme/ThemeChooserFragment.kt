/*
 * Shows a screen of three radio buttons for the app's night mode: follow system, dark and light.
 * The stored mode is checked on open, and picking another saves it, applies it across the app and
 * restarts into the Harrow activity. The binding exists only between onCreateView and
 * onDestroyView.
 */
package ui.theme

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatDelegate
import app.binding.ProgressRadioBinding
import app.resources.LayoutIds
import app.ids.ResourceIds2
import app.settings.ToolbarFragment
import app.state.PlayerSettings
import app.util.ViewUtils
import tv.perception.clients.mobile.android.Harrow

class ThemeChooserFragment : ToolbarFragment() {

    private var _binding: ProgressRadioBinding? = null
    /**
     * Throws if read outside the view's lifetime, so use it only between onCreateView and
     * onDestroyView.
     */
    private val binding: ProgressRadioBinding get() = _binding!!

    companion object {
        fun newInstance() = ThemeChooserFragment()
    }

    override fun getScreenTitle(): String {
        return getString(ResourceIds2.themes)
    }

    override fun getContentView(): View {
       return binding.container
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ProgressRadioBinding.inflate(inflater, container, false)
        waitForPreDraw(binding.root)
        return binding.root
    }

    private fun createRadioButton(id: Int, text: String, tag: Int): RadioButton {
        // The row is inflated with attachToRoot false, and onViewCreated adds it itself. The tag
        // holds the AppCompatDelegate mode constant, which is compared with the stored mode to
        // preselect this row.
        val radioButton = layoutInflater.inflate(LayoutIds.radio_button_row, binding.radioGroup, false) as RadioButton
        return radioButton.apply {
            this.text = text
            this.id = id
            this.tag = tag
            isChecked = PlayerSettings.getAppThemeMode() == tag
            textDirection = if (ViewUtils.isRtl()) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the destroyed view hierarchy is not kept alive by the fragment.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        setHeaderText(getString(ResourceIds2.select_mode), null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the group first so it holds only the three rows added below.
        binding.radioGroup.removeAllViews()
        binding.radioGroup.addView(createRadioButton(0, getString(ResourceIds2.auto), AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM))
        binding.radioGroup.addView(createRadioButton(1, getString(ResourceIds2.dark), AppCompatDelegate.MODE_NIGHT_YES))
        binding.radioGroup.addView(createRadioButton(2, getString(ResourceIds2.light), AppCompatDelegate.MODE_NIGHT_NO))
        binding.radioGroup.orientation = LinearLayout.VERTICAL
        // The listener is set after the rows are added, so preselecting the stored mode does not
        // trigger a save and restart.
        binding.radioGroup.setOnCheckedChangeListener { group, checkId ->
            val radioButton = group.findViewById<RadioButton>(checkId)
            if (radioButton.isChecked) {
                // Only an Int tag is used as a mode, so a row without one is ignored.
                radioButton.tag.let {
                    if (it is Int) {
                        //save
                        PlayerSettings.setAppThemeMode(it)

                        //apply
                        AppCompatDelegate.setDefaultNightMode(it)

                        // The activity is finished and a new Harrow activity is started, so the
                        // screen is rebuilt under the newly applied night mode.
                        requireActivity().finish()
                        requireActivity().startActivity(Intent(requireContext(), Harrow::class.java))
                    }
                }
            }
        }

    }

    override fun onResult(requestCode: Int, data: Bundle?) {

    }
}
