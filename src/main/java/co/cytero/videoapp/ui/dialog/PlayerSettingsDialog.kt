/*
 * Builds a settings dialog with three radio-button groups (video quality, closed captions and
 * comments), each inside an included block whose heading gets its own icon and title.
 * onViewCreated connects the captions view model to the host activity's playback manager, then
 * fills the groups in a fixed order. Quality taps go to MainActivity.playbackManager, caption taps
 * go to the view model, and the comments choice is written to AppSettings. Caption buttons are
 * rebuilt on every closedCaptions emission, and quality buttons are rebuilt when a caller invokes
 * onPrepared; the caption subscription lives in compositeDisposable until dismiss.
 */
package co.cytero.videoapp.ui.dialog

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import co.cytero.common.playback.ClosedCaptionsHelper
import co.cytero.common.viewmodels.ClosedCaptionsViewModel
import co.cytero.core.util.DPLog
import co.cytero.core.util.hideSystemUiForOnActivityCreated
import co.cytero.videoapp.MainActivity
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.util.AppSettings
import co.cytero.videoapp.util.PlayerUtil
import com.google.android.exoplayer2.Format
import io.reactivex.disposables.CompositeDisposable

class PlayerSettingsDialog : DialogFragment() {

    private lateinit var closedCaptionsViewModel: ClosedCaptionsViewModel
    /**
     * Holds the closedCaptions subscription, which writes into ccBlock and ccGroup; dismiss()
     * clears it so later emissions stop reaching these views.
     */
    val compositeDisposable = CompositeDisposable()

    private lateinit var qualityBlock: View
    private lateinit var ccBlock: View
    private lateinit var commentsBlock: View
    private lateinit var qualityGroup: RadioGroup
    /**
     * Recreated every time the quality group is rebuilt; it is tagged null, so
     * qualityCheckedChangeListener treats it as the auto choice.
     */
    private var autoRadioButton: RadioButton? = null
    private lateinit var ccGroup: RadioGroup
    private lateinit var commentsGroup: RadioGroup
    /**
     * Format and list last rendered into qualityGroup; initQualities compares against
     * selectedQuality to skip a rebuild when nothing changed.
     */
    private var selectedQuality: Format? = null
    private var qualities: List<Format>? = null
    /**
     * While false, the next initQualities call rebuilds the group unconditionally; onPrepared
     * resets it to force a fresh list.
     */
    private var isinit: Boolean = false

    /**
     * A button tagged with an Int is a position in qualities, so tapping the button tagged 2 calls
     * selectQuality(qualities[2], false); the auto button has a null tag and selects the first
     * format with the auto flag true.
     */
    private val qualityCheckedChangeListener = RadioGroup.OnCheckedChangeListener { group, checkedId ->
        val view = group.findViewById<View>(checkedId)
        val index = view.tag as? Int
        val manager = (activity as? MainActivity)?.playbackManager
        qualities?.also { qualities ->
            manager?.run {
                if (index != null) {
                    selectQuality(qualities[index], false)
                } else {
                    selectQuality(qualities.first(), true)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is created, for the no-title theme to
        // apply.
        setStyle(STYLE_NO_TITLE, R.style.PlayerSettingDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_player_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closedCaptionsViewModel = ViewModelProviders.of(this).get(ClosedCaptionsViewModel::class.java)
        dialog?.let { it.hideSystemUiForOnActivityCreated(activity) }
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        view.findViewById<View>(R.id.close).setOnClickListener { dismiss() }
        CyteroApplication.getInstance().appComponent.inject(this)

        // Requires the host to be MainActivity and its playbackManager to implement
        // ClosedCaptionsHelper; either cast throws otherwise.
        val mainActivity = activity as MainActivity
        closedCaptionsViewModel.setClosedCaptionsHelper(mainActivity.playbackManager as ClosedCaptionsHelper)

        // initCC runs after the view model has received its helper above, so its subscription sees
        // captions from the current player.
        initComments()
        initCC()
        initQuality()
    }

    private fun initComments(){
        commentsBlock = requireView().findViewById(R.id.comments_block)
        val commentsName = commentsBlock.findViewById<TextView>(R.id.groups_name)
        commentsName.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(commentsName.context, R.drawable.ic_comment), null, null, null
        )
        commentsName.setText(R.string.player_settings_comments)
        commentsGroup = commentsBlock.findViewById<RadioGroup>(R.id.group)
        // ON and OFF are tagged true and false; the listener saves whether the newly checked
        // button's tag is true.
        val on = addRadioButton(layoutInflater, commentsGroup, true, "ON")
        val off = addRadioButton(layoutInflater, commentsGroup, false, "OFF")
        // The initial check happens before the listener is attached, so opening the dialog does
        // not rewrite the setting.
        if (AppSettings.isMomentsEnabled()) on.isChecked = true else off.isChecked = true
        commentsGroup.setOnCheckedChangeListener { group, checkedId ->
            AppSettings.setMomentsEnabled(group.findViewById<View>(checkedId)?.tag == true)
        }
        setCommentsVisibility()

    }

    private fun initCC() {
        ccBlock = requireView().findViewById(R.id.cc_block)
        val ccName = ccBlock.findViewById<TextView>(R.id.groups_name)
        ccName.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(ccName.context, R.drawable.ic_closed_caption), null, null, null
        )
        ccName.setText(R.string.player_settings_closed_captions)
        ccGroup = ccBlock.findViewById<RadioGroup>(R.id.group)
        // An empty emission only hides the block and leaves the old buttons in place; a non-empty
        // one clears the group and rebuilds it.
        compositeDisposable.add(closedCaptionsViewModel.closedCaptions
            .subscribe(
                { captions ->
                    ccBlock.visibility = if (captions.items.isEmpty()) View.GONE else View.VISIBLE
                    if (captions.items.isNotEmpty()) {
                        ccGroup.removeAllViews()
                        // OFF carries an Item with a null language, which changeCCSettings
                        // receives when the user turns captions off.
                        val off = addRadioButton(layoutInflater, ccGroup, ClosedCaptionsViewModel.Item(null, "OFF"),
                                context?.getString(R.string.player_settings_closed_captions_off))
                        for (item in captions.items) {
                            // Keeps at most two characters of the language, so "eng" becomes "en";
                            // the button is labelled with the item id.
                            val lang = item.language?.take(2)
                            val rbtn = addRadioButton(layoutInflater, ccGroup, ClosedCaptionsViewModel.Item(lang, item.id), item.id)
                            if (item == captions.suitableItem) {
                                rbtn.isChecked = true
                            }
                        }
                        // With no suitable item, OFF becomes the checked default.
                        if (captions.suitableItem == null) off.isChecked = true
                    }
                }, { it.printStackTrace() }))
        ccGroup.setOnCheckedChangeListener { radioGroup, checkedId ->
            val rbtn = radioGroup.findViewById<RadioButton>(checkedId) ?: return@setOnCheckedChangeListener
            // Only react to user taps, not to programmatic checks
            if (rbtn.isPressed) {
                // The isPressed check above keeps the checks made during a rebuild from calling
                // changeCCSettings.
                val item = rbtn.tag as ClosedCaptionsViewModel.Item
                closedCaptionsViewModel.changeCCSettings(item)
                DPLog.d("Subtitles were changed to $item")
            }
        }
    }

    private fun initQuality() {
        qualityBlock = requireView().findViewById(R.id.quality_block)
        qualityBlock.visibility = View.VISIBLE
        val qualityName = qualityBlock.findViewById<TextView>(R.id.groups_name)
        qualityName.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(qualityName.context, R.drawable.ic_gear), null, null, null
        )
        qualityName.setText(R.string.quality)
        qualityGroup = qualityBlock.findViewById<RadioGroup>(R.id.group)
        qualityGroup.setOnCheckedChangeListener(null)
        initQualityAuto()
        initQualities()
        qualityGroup.setOnCheckedChangeListener(qualityCheckedChangeListener)
    }

    private fun initQualityAuto() {
        autoRadioButton = addRadioButton(layoutInflater, qualityGroup, null, getString(R.string.auto))
        // Auto stays disabled until initQualities has a list to offer and enables it.
        autoRadioButton?.isChecked = false
        autoRadioButton?.isEnabled = false
    }

    private fun initQualities() {
        val activity = activity as? MainActivity
        val qualities = activity?.playbackManager?.qualities
        val selectedQuality = activity?.playbackManager?.selectedQuality
        val selectedQualityFormat = findQuality(selectedQuality, qualities)
        // The group is rebuilt only on the first pass or when the resolved format differs from the
        // cached one; otherwise the existing buttons are kept.
        if (this.selectedQuality != selectedQualityFormat || !isinit) {
            qualityGroup.removeAllViews()
            initQualityAuto()
            isinit = true
            this.qualities = qualities
            this.selectedQuality = selectedQualityFormat
            autoRadioButton?.isEnabled = true
            qualities?.forEachIndexed { index, quality ->
                val qualityButton = addRadioButton(layoutInflater, qualityGroup, index, getString(R.string.n_p, quality.height))
                qualityButton.isAllCaps = false
                // selectedQuality is a height, and 0 stands for auto here: with 720 the matching
                // format's button is checked, and with 0 no format button is checked.
                if (quality == selectedQualityFormat && (selectedQuality == null || selectedQuality != 0)) {
                    qualityButton.isChecked = true
                }
            }
            // Auto is checked when the height matches no format or is 0.
            if (selectedQualityFormat == null || selectedQuality == 0) {
                autoRadioButton?.isChecked = true
            }
        }
    }

    private fun findQuality(qualityHeight: Int?, qualities: List<Format>?): Format? {
        return PlayerUtil.findQuality(qualityHeight, qualities)
    }

    /**
     * Public entry that forces a rebuild from the playback manager's current list; it needs the
     * view to exist, because qualityGroup must already be initialised.
     */
    fun onPrepared() {
        qualityGroup.setOnCheckedChangeListener(null)
        isinit = false
        initQualities()
        qualityGroup.setOnCheckedChangeListener(qualityCheckedChangeListener)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Comments are shown only in landscape, so visibility is re-evaluated after every
        // configuration change.
        setCommentsVisibility()
    }

    private fun setCommentsVisibility() {
        commentsBlock.visibility = if (AppSettings.isMomentsAllowed() && isLandscape()) View.VISIBLE else View.GONE
    }

    private fun isLandscape(): Boolean = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (parentFragment as? DialogInterface.OnDismissListener)?.onDismiss(dialog)
        DPLog.d("PlayerSettingsDialog dismissed")
    }

    override fun dismiss() {
        // Stops the captions subscription before the dialog is torn down.
        compositeDisposable.clear()
        super.dismiss()
    }

    private fun addRadioButton(inflate: LayoutInflater, radioGroup: RadioGroup, tag: Any?, name: String?): RadioButton {
        // The button is inflated without a parent, so it has no layout params until addView gives
        // it the group's defaults; that is why the width is set after addView.
        val button = inflate.inflate(R.layout.item_player_settings_radio_button, null) as RadioButton
        button.tag = tag
        button.text = name
        radioGroup.addView(button)
        button.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        return button
    }

}
