/*
 * Lets the user type a hashtag and save it as a moment for a video at a given time marker, through
 * the data repository. newInstance packs the arguments, onAttach injects dependencies and reads
 * those arguments, and onCreateView binds the views. onActivityCreated then sizes the frame
 * preview, wires the save button and text watcher, and adds suggested hashtag views from the view
 * model. Tapping a suggestion appends it to the shared tagText field, which saveMoment later reads
 * before calling addMoment.
 */
package co.cytero.videoapp.ui.fragment.moments

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.lifecycle.ViewModelProvider

import butterknife.BindView
import butterknife.ButterKnife

import co.cytero.common.data.IDataRepository
import co.cytero.core.util.DPLog
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.data.Session
import co.cytero.videoapp.ui.fragment.moments.binders.HashTagItemBinder
import co.cytero.videoapp.ui.fragment.moments.binders.HashTagViewItemBinderFacade
import co.cytero.videoapp.ui.fragment.moments.binders.impl.CloseViewItemBinder
import co.cytero.videoapp.ui.fragment.moments.binders.impl.EmptyViewItemBinder
import co.cytero.videoapp.ui.fragment.moments.binders.impl.HashTagViewItemBinder
import co.cytero.videoapp.ui.fragment.moments.binders.impl.SharpViewItemBinder
import co.cytero.videoapp.ui.fragment.moments.entities.HashTag
import co.cytero.videoapp.ui.fragment.moments.entities.HashtagViewItem
import co.cytero.videoapp.ui.fragment.moments.viewmodel.AddMomentViewModel
import co.cytero.videoapp.ui.util.AlertHelper
import co.cytero.videoapp.ui.util.TrimInputFilter
import co.cytero.videoapp.ui.util.ViewUtil
import co.cytero.videoapp.util.ActivityUtil

import com.bumptech.glide.Glide

import io.reactivex.android.schedulers.AndroidSchedulers

import javax.inject.Inject

import kotlin.LazyThreadSafetyMode

class AddMomentFragment : BaseMomentFragment() {

    @Inject lateinit var dataRepository: IDataRepository

    @BindView(R.id.btn_save_moment) lateinit var saveButton: ImageButton
    @BindView(R.id.tag) lateinit var tagText: EditText
    @BindView(R.id.hashtags) lateinit var hashTagsLayout: ViewGroup

    /**
     * These three are filled in onAttach from the arguments and keep these defaults when a key is
     * absent.
     */
    private var videoUid = ""
    private var videoTitle = ""
    private var timeMarker: Long = 0

    /**
     * Created on first access only; ViewModelProvider(this) scopes the view model to this
     * fragment.
     */
    private val viewModel: AddMomentViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(AddMomentViewModel::class.java)
    }

    /**
     * The click listeners are inner classes so they can reach tagText and dismiss() of this
     * fragment.
     */
    private val viewItemBindersFacade = HashTagViewItemBinderFacade(
            SharpViewItemBinder(),
            HashTagViewItemBinder(HashTagClickListener()),
            EmptyViewItemBinder(),
            CloseViewItemBinder(CloseViewItemClickListener())
    )

    override fun onAttach(context: Context) {
        // Injection runs first so dataRepository is set before any later lifecycle step can use
        // it.
        CyteroApplication.getInstance().appComponent.inject(this)
        super.onAttach(context)

        // A fragment created without arguments falls back to an empty bundle, leaving the
        // empty-string and zero defaults in place.
        val args = arguments ?: Bundle()
        videoUid = args.getString(ARG_VIDEO_UID, "")
        videoTitle = args.getString(ARG_VIDEO_TITLE, "")
        timeMarker = args.getLong(ARG_TIME_MARKER)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_add_moment, container, false)
        // Binding must happen here, before onActivityCreated calls setupEvents, which uses
        // saveButton and tagText.
        ButterKnife.bind(this, rootView)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Use 'post' so the preview is shown after layout has been measured
        momentPreview.post {
            // Without a frame path nothing is loaded and the preview keeps its layout size.
            val frameFilePath = frameFilePath ?: return@post
            Glide.with(requireContext()).load(frameFilePath).into(momentPreview)

            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
            // allocates no pixels.
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(frameFilePath, options)
            DPLog.d("Frame size: %s x %s", options.outWidth, options.outHeight)
            DPLog.d("Preview size: %s x %s", momentPreview.measuredWidth, momentPreview.measuredHeight)

            // The height is scaled to keep the frame's aspect ratio at the measured width, e.g. a
            // 1280x720 frame in a 1080-wide preview gives 720*1080/1280 = 607, with integer
            // division dropping the .5.
            val ratio: Int = options.outHeight * momentPreview.measuredWidth / options.outWidth
            momentPreview.layoutParams = LinearLayout.LayoutParams(momentPreview.measuredWidth, ratio)
        }
        setupEvents()

        // Each emitted list adds its views after the existing children, in list order; nothing is
        // removed first.
        disposeOnDismiss(viewModel.hashTags
                .subscribe({ hashTags ->
                    hashTags.forEach { hashTag ->
                        hashTagsLayout.addView(viewItemBindersFacade.bind(hashTag, requireContext(), hashTagsLayout))
                    }
                })
        )
    }

    override fun onResume() {
        super.onResume()
        // The keyboard is shown on every resume and hidden again in onPause.
        ActivityUtil.showSoftKeyboardNow(activity, tagText)
    }

    override fun onPause() {
        super.onPause()
        ActivityUtil.hideSoftKeyboard(activity, tagText)
    }

    private fun setupEvents() {

        saveButton.setOnClickListener { saveMoment() }

        tagText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // The save button is enabled only while the field holds at least one character.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Disable save-button when text is empty
                saveButton.isEnabled = !TextUtils.isEmpty(s)
            }
            override fun afterTextChanged(s: Editable) {}
        })

        // Assigning filters replaces any filters the layout set on this field.
        tagText.filters = arrayOf<InputFilter>(TrimInputFilter())
    }

    private fun saveMoment() {
        ActivityUtil.hideSoftKeyboard(activity, tagText)
        showLoadingProgress()

        // The moment is saved under the user id held by the current session.
        val userId = Session.getInstance().userId
        val hashtag = ViewUtil.getText(tagText)
        // Results are observed on the main thread so the progress, dismiss and toast calls touch
        // views there; both branches hide the progress indicator.
        disposeOnDismiss(dataRepository.addMoment(videoUid, userId, timeMarker, hashtag)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Success
                    hideLoadingProgress()
                    // Dismissal happens only after a successful save; on error the fragment stays
                    // open for another try.
                    dismiss()
                }, {
                    // Error
                    hideLoadingProgress()
                    AlertHelper.toast(this, R.string.error_adding_moment)
                })
        )
    }

    private inner class HashTagClickListener : HashTagItemBinder.OnClickListener {
        override fun onClick(item: HashtagViewItem) {
            // Only HashTag items insert text; other view items ignore the click.
            if (item !is HashTag) return
            val text = ViewUtil.getText(tagText)
            // A separating space is added only when needed, e.g. "#a" plus tag b becomes "#a #b ",
            // and an empty field becomes "#b ".
            if (text.isNotEmpty() && !text.endsWith(" ")) tagText.append(" ")
            tagText.append("#${item.value} ")
            // Moves the cursor to the end so typing continues after the inserted tag.
            tagText.setSelection(tagText.text.length)
        }
    }

    private inner class CloseViewItemClickListener : HashTagItemBinder.OnClickListener {
        override fun onClick(item: HashtagViewItem) {
            // The close item dismisses without saving anything.
            dismiss()
        }
    }

    companion object {

        private const val ARG_VIDEO_UID = "video_uid"
        private const val ARG_VIDEO_TITLE = "video_title"
        private const val ARG_TIME_MARKER = "time_marker"

        /**
         * Starts from the base arguments holding the frame path, then adds the keys that onAttach
         * reads back.
         */
        @JvmStatic
        fun newInstance(videoUid: String, videoTitle: String, timeMarker: Long, frameFilePath: String?): AddMomentFragment {
            val args = BaseMomentFragment.createArgs(frameFilePath)
            args.putString(ARG_VIDEO_UID, videoUid)
            args.putString(ARG_VIDEO_TITLE, videoTitle)
            args.putLong(ARG_TIME_MARKER, timeMarker)

            val momentFragment = AddMomentFragment()
            momentFragment.arguments = args

            return momentFragment
        }
    }
}
