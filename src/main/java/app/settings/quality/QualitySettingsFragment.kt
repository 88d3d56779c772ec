package app.settings.quality

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.Toolbar
import app.resources.LayoutIds
import app.resources.StringIds
import app.settings.ToolbarFragment
import app.util.DeviceUtil
import app.binding.RadioOptionsBinding
import app.state.PlayerSettings
import app.state.SessionState
import chromecast.CastManager
import tv.perception.android.App
import tv.perception.android.model.QualityLevel
import tv.perception.android.player.PlayerManager
import tv.perception.android.player.StreamQuality

/**
 * Settings screen that lets the user choose preferred stream-quality levels for
 * Wi-Fi, cellular, and roaming network conditions.
 *
 * The layout contains up to three radio-button groups:
 *  - [RadioOptionsBinding.radioGroupWifi] – Wi-Fi quality (always visible)
 *  - [RadioOptionsBinding.radioGroupCellular] – Cellular quality (hidden when mobile networks are not supported)
 *  - [RadioOptionsBinding.radioGroupRoaming] – Roaming quality (hidden when mobile networks are not supported)
 *
 * When the selection changes each callback persists the chosen [QualityLevel] via
 * [PlayerSettings], logs an analytics event and, if the player has content, calls
 * [PlayerManager.resumePlayback].
 */
class QualitySettingsFragment : ToolbarFragment() {

    override fun getScreenTitle(): String? = null

    protected override fun getContentView(): View? =
        binding.layoutBlock2

    // ---- view binding -----------------------------------------------------
    private var _binding: RadioOptionsBinding? = null
    /**
     * Throws when read outside the span between onCreateView and onDestroyView; callers that can
     * run outside it check _binding first.
     */
    private val binding get() = _binding!!

    // ---- lifecycle --------------------------------------------------------

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = RadioOptionsBinding.inflate(inflater, container, false)
        val view = binding.root
        waitForPreDraw(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment holds no views after they are destroyed; any later binding
        // access throws until the view is created again.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupQualityOptions()
    }

    override fun onResume() {
        super.onResume()
        updateProgress(StringIds.streamQualityTitle, 0)
        // Attached only after setupQualityOptions has pre-checked the buttons. Adding a checked
        // button to a RadioGroup fires its listener, which would write the stored level back.
        binding.choiceGroup1.setOnCheckedChangeListener { group, checkedId ->
            onWifiQualityChecked(group, checkedId)
        }
        // The cellular and roaming groups are hidden without mobile network support, so they get
        // listeners only when it is present.
        if (DeviceUtil.isMobileNetworkSupported()) {
            binding.choiceGroup2.setOnCheckedChangeListener { group, checkedId ->
                onCellularQualityChecked(group, checkedId)
            }
            binding.choiceGroup3.setOnCheckedChangeListener { group, checkedId ->
                onRoamingQualityChecked(group, checkedId)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // All three groups are cleared whether or not they were attached, so no selection is
        // stored while paused.
        binding.choiceGroup1.setOnCheckedChangeListener(null)
        binding.choiceGroup2.setOnCheckedChangeListener(null)
        binding.choiceGroup3.setOnCheckedChangeListener(null)
    }

    // ---- toolbar ----------------------------------------------------------

    override fun configureToolbar(toolbar: Toolbar) {
        super.configureToolbar(toolbar)
        // Remove all toolbar menu items.
        toolbar?.menu?.clear()
    }

    override fun configureMenu(menu: Menu) {
        super.configureMenu(menu)
        menu?.let { CastManager.removeCastMenuIcon(it) }
    }

    override fun onResult(requestCode: Int, data: Bundle?) {
        // A result can arrive while no view exists; this check keeps binding's !! from throwing.
        if (_binding != null) {
            // Detached before repopulating, because re-adding checked buttons would fire the
            // handlers and re-store each preference.
            binding.choiceGroup1.setOnCheckedChangeListener(null)
            binding.choiceGroup2.setOnCheckedChangeListener(null)
            binding.choiceGroup3.setOnCheckedChangeListener(null)
            setupQualityOptions()
            binding.choiceGroup1.setOnCheckedChangeListener { group, checkedId ->
                onWifiQualityChecked(group, checkedId)
            }
        }
    }

    // ---- setup ------------------------------------------------------------

    /**
     * Reads the stored quality preferences and populates the radio-button groups.
     * When mobile networks are not supported the cellular / roaming blocks are hidden.
     */
    private fun setupQualityOptions() {
        val context = requireContext()

        val wifiQualities = SessionState.getStreamQualities() as List<QualityLevel>
        val wifiLabels = SessionState.getStreamQualityNames(context)

        // Determine which Wi-Fi level is currently stored.
        val wifiStoredBitrate = PlayerSettings.getQualityBitrate("stream_quality_2")
        val wifiStoredHeight = PlayerSettings.getStoredHeight("stream_quality_2")
        // The index points into wifiQualities. If it matches no button, nothing is pre-checked.
        val selectedWifiIndex = SessionState.findQualityIndex(wifiQualities, wifiStoredBitrate, wifiStoredHeight)

        populateQualityOptions(binding.choiceGroup1, wifiLabels, wifiQualities, selectedWifiIndex)

        if (DeviceUtil.isMobileNetworkSupported()) {
            val mobileQualities = SessionState.getMobileQualities() as List<QualityLevel>
            // Cellular and roaming share one list of levels and labels, so a single index space
            // serves both groups.
            val mobileLabels = SessionState.getQualityNames(context)

            binding.labelText1.setText(StringIds.wifiQualityLabel)

            val cellularStoredBitrate = PlayerSettings.getQualityBitrate("stream_quality_3g_2")
            val cellularStoredHeight = PlayerSettings.getStoredHeight("stream_quality_3g_2")
            val roamingStoredBitrate = PlayerSettings.getQualityBitrate("stream_quality_roaming_2")
            val roamingStoredHeight = PlayerSettings.getStoredHeight("stream_quality_roaming_2")

            val selectedCellularIndex = SessionState.findQualityIndex(mobileQualities, cellularStoredBitrate, cellularStoredHeight)
            val selectedRoamingIndex = SessionState.findQualityIndex(mobileQualities, roamingStoredBitrate, roamingStoredHeight)

            populateQualityOptions(binding.choiceGroup2, mobileLabels, mobileQualities, selectedCellularIndex)
            populateQualityOptions(binding.choiceGroup3, mobileLabels, mobileQualities, selectedRoamingIndex)

            // Set here as well, after population, so the cellular and roaming groups get their
            // listeners back when this runs from onResult.
            binding.choiceGroup2.setOnCheckedChangeListener { group, checkedId ->
                onCellularCheckedChanged(group, checkedId)
            }
            binding.choiceGroup3.setOnCheckedChangeListener { group, checkedId ->
                onRoamingCheckedChanged(group, checkedId)
            }
        } else {
            // Without mobile network support relabel the section and hide mobile options.
            binding.labelText1.setText(StringIds.streamQualityLabel)
            binding.layoutBlock3.visibility = View.GONE
            binding.layoutBlock4.visibility = View.GONE
        }
    }

    /**
     * Inflates one radio-button entry per label and adds it to [group].
     *
     * Each radio button's `tag` stores the matching [QualityLevel] object (or the default
     * level when there is none) so it can be retrieved when the user makes a selection.
     *
     * @param group        Target [RadioGroup] to populate.
     * @param labels       Human-readable quality names.
     * @param qualities    Corresponding [QualityLevel] objects.
     * @param checkedIndex Index of the radio button that should be pre-selected.
     */
    private fun populateQualityOptions(
        group: RadioGroup,
        labels: Array<CharSequence>,
        qualities: List<QualityLevel>,
        checkedIndex: Int
    ) {
        // Cleared first so repeated calls from onResult replace the buttons instead of appending
        // to them.
        group.removeAllViews()
        group.orientation = LinearLayout.VERTICAL
        labels.forEachIndexed { idx, label ->
            val radioButton = LayoutInflater.from(context)
                .inflate(LayoutIds.qualityRadioButton, group, false) as RadioButton
            radioButton.text = label
            // The id equals the label index, so checkedId in the callbacks is that index. Ids
            // repeat across the three groups, so lookups must stay scoped to one group.
            radioButton.id = idx
            // There may be more labels than levels; the extra buttons fall back to the default
            // level. For example, 4 labels with 3 levels gives button 3 UNKNOWN_QUALITY.
            radioButton.tag = if (idx < qualities.size) qualities[idx] else StreamQuality.UNKNOWN_QUALITY
            // Set before addView so the RadioGroup records this button as its checked id.
            radioButton.isChecked = (idx == checkedIndex)
            group.addView(radioButton)
        }
    }

    // ---- radio group callbacks --------------------------------------------

    /** Handles quality selection from the Wi-Fi group. */
    private fun onWifiQualityChecked(group: RadioGroup?, checkedId: Int) {
        applyQualityLevel(group, checkedId, "stream_quality_2", StringIds.wifiQualityEvent)
    }

    /** Handles quality selection from the cellular group. */
    private fun onCellularQualityChecked(group: RadioGroup?, checkedId: Int) {
        applyQualityLevel(group, checkedId, "stream_quality_3g_2", StringIds.cellularQualityEvent)
    }

    /** Handles quality selection from the roaming group. */
    private fun onRoamingQualityChecked(group: RadioGroup?, checkedId: Int) {
        applyQualityLevel(group, checkedId, "stream_quality_roaming_2", StringIds.roamingQualityEvent)
    }

    /** Alias used by the cellular [RadioGroup.OnCheckedChangeListener] lambda. */
    private fun onCellularCheckedChanged(group: RadioGroup?, checkedId: Int) {
        onCellularQualityChecked(group, checkedId)
    }

    /** Alias used by the roaming [RadioGroup.OnCheckedChangeListener] lambda. */
    private fun onRoamingCheckedChanged(group: RadioGroup?, checkedId: Int) {
        onRoamingQualityChecked(group, checkedId)
    }

    // ---- shared apply logic -----------------------------------------------

    /**
     * Common handler for all quality-group callbacks.
     *
     * Retrieves the [QualityLevel] stored in the newly checked radio button's `tag`,
     * persists it under [preferenceKey], logs it and, if the player has content,
     * calls [PlayerManager.resumePlayback].
     *
     * @param group          The [RadioGroup] that fired the event, may be `null`.
     * @param checkedId      ID of the newly selected radio button (its index in the group).
     * @param preferenceKey  Shared-preference key to write.
     * @param analyticsLabel Resource string used as the analytics event label.
     */
    private fun applyQualityLevel(
        group: RadioGroup?,
        checkedId: Int,
        preferenceKey: String,
        analyticsLabel: Int
    ) {
        group?.let {
            // The lookup is scoped to the firing group because ids repeat across groups. checkedId
            // must be a button in this group, or the cast fails.
            val selected = it.findViewById<View>(checkedId).tag as QualityLevel
            PlayerSettings.storeQuality(preferenceKey, selected)
            // The chosen level's bitrate is logged as the event value.
            App.logEventWithValue(StringIds.settingsEventCategory, analyticsLabel, selected.bitrate)

            val player = PlayerManager.getInstance()
            // A content id of 0 is treated as nothing loaded, so playback is resumed only when
            // there is content.
            if (player.getContentId() != 0) {
                player.resumePlayback()
            }
        }
    }

    // ---- factory ----------------------------------------------------------

    companion object Factory {
        /** Creates a new instance of [QualitySettingsFragment]. */
        fun newInstance(): QualitySettingsFragment = QualitySettingsFragment()
    }
}
