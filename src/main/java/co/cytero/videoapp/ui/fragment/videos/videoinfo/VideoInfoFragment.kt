/*
 * Shows a video's details: title, genres, duration, live state, publish date, description,
 * directors, creators and cast. The presenter is built from the fragment arguments and drives the
 * screen through refreshByVideoInfo and showProgress/hideProgress. Every field goes through
 * refreshField, which hides the value and its label when there is no text, so missing data leaves
 * no blank rows. refreshLt re-anchors the published label at view creation and on each
 * configuration change. binding is set in onCreateView, so the view callbacks must run after it.
 */
package co.cytero.videoapp.ui.fragment.videos.videoinfo

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.databinding.DataBindingUtil
import co.cytero.core.api.model.MovieData
import co.cytero.core.api.model.VideoItem
import co.cytero.core.util.DPLog
import co.cytero.videoapp.R
import co.cytero.videoapp.databinding.FragmentVideoInfoBinding
import co.cytero.videoapp.ui.IRouter
import co.cytero.videoapp.ui.base.BasePresenteredFragment
import co.cytero.videoapp.util.AppSettings
import co.cytero.videoapp.util.FormatUtil
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class VideoInfoFragment : BasePresenteredFragment<IRouter, IVideoInfoPresenter>(), IVideoInfoView {

    /**
     * Reading this before onCreateView throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentVideoInfoBinding

    public override fun createPresenter(): IVideoInfoPresenter {
        return VideoInfoPresenter(this, arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_video_info, container, false)
        // Applies the orientation constraints at creation, because onConfigurationChanged only
        // handles later changes.
        refreshLt()
        return binding.root
    }

    override fun refreshByVideoInfo(videoItem: VideoItem, movieData: MovieData?) {
        binding.name.text = videoItem.title
        // Genres are joined with " | ", so ["Drama","Comedy"] becomes "Drama | Comedy". A null
        // movieData or null genres hides the field; genre has no label view.
        refreshField(binding.genre, movieData?.genres?.let { TextUtils.join(" | ", it) })

        val duration = videoItem.mContentDetails?.mDurationInSec
        // Duration shows only for non-live items with a positive length. A live item, missing
        // details or 0 seconds hide both the value and its label.
        val durationField = if (!videoItem.isLiveEvent && videoItem.mContentDetails != null && duration != null && duration > 0) {
            FormatUtil.formatSecondsToVideoInfoTime(duration)
        } else null
        refreshField(binding.duration, durationField, binding.durationLabel)

        // Non-live items get null here, which hides the live row and its label.
        val liveField = if (videoItem.isLiveEvent) getLiveState(videoItem) else null
        refreshField(binding.live, liveField, binding.liveLabel)

        // The publish date is hidden when settings turn it off, for live events, or when there is
        // no creation date.
        val publishingDate = if (!AppSettings.showPublishDate() || videoItem.isLiveEvent || videoItem.creationDate == null)
            null
        else
            FormatUtil.parseToDefaultDateFormat(videoItem.creationDate!!.time, false)

        refreshField(binding.published, publishingDate, binding.publishedLabel)

        refreshField(binding.description, videoItem.description)

        refreshField(binding.directedBy, movieData?.directors?.let { TextUtils.join(", ", it) }, binding.directedByLabel)

        refreshField(binding.creators, movieData?.creators?.let { TextUtils.join(", ", it) }, binding.creatorsLabel)

        refreshField(binding.cast, movieData?.cast?.let { TextUtils.join(", ", it) }, binding.castLabel)
    }

    /**
     * Ended is checked before started. An event that has not started shows its formatted start
     * time, or the not-available text when it has no start time. A ParseException gives null,
     * which hides the live row.
     */
    private fun getLiveState(videoItem: VideoItem): String? {
        return when {
            videoItem.isLiveEventEnded -> resources.getString(R.string.ended).uppercase()
            videoItem.isLiveEventStarted -> resources.getString(R.string.now).uppercase()
            else -> {
                val startTime = videoItem.liveEvent?.startTime
                if (startTime != null) {
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                    dateFormat.timeZone = TimeZone.getTimeZone("PST")
                    try {
                        FormatUtil.parseToDefaultDateFormat(startTime.time, true)
                    } catch (pe: ParseException) {
                        DPLog.e(pe, "Cannot parse live event start date")
                        null
                    }
                } else {
                    getString(R.string.not_available)
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        refreshLt()
    }

    private fun refreshLt() {
        val orientation = resources.configuration.orientation

        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.horizontalInfoLt)

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape: the published label sits under the subtitle, to the end of the duration
            // value.
            constraintSet.connect(R.id.publishedLabel, ConstraintSet.TOP, R.id.subtitle, ConstraintSet.BOTTOM)
            constraintSet.connect(R.id.publishedLabel, ConstraintSet.START, co.cytero.videoapp.R.id.duration, ConstraintSet.END)
        } else {
            // Portrait: the published label stacks below the duration label and lines up with its
            // start edge.
            constraintSet.connect(R.id.publishedLabel, ConstraintSet.TOP, R.id.durationLabel, ConstraintSet.BOTTOM)
            constraintSet.connect(R.id.publishedLabel, ConstraintSet.START, R.id.durationLabel, ConstraintSet.START)
        }

        // The constraints were cloned from the layout, so only these two connections change and
        // all other constraints stay as they were.
        constraintSet.applyTo(binding.horizontalInfoLt)
    }

    /**
     * An empty string counts as null and sets the value and its optional label to GONE. Any text
     * sets both to VISIBLE, so a row hidden earlier comes back on a later refresh.
     */
    fun refreshField(valueView: TextView, value: String?, relatedView: View? = null) {
        valueView.text = value
        val visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
        valueView.visibility = visibility
        relatedView?.visibility = visibility
    }

    override fun showProgress() {
        // The spinner and the info content are never visible together; hideProgress reverses this.
        binding.progress.visibility = View.VISIBLE
        binding.infoScrollLt.visibility = View.GONE
    }

    override fun hideProgress() {
        binding.progress.visibility = View.GONE
        binding.infoScrollLt.visibility = View.VISIBLE
    }

    companion object {

        @JvmStatic
        fun newInstance(extras: Bundle): VideoInfoFragment {
            val videoInfoFragment = VideoInfoFragment()

            val args = Bundle()
            // Copies the extras into a new bundle, so later puts or removes on the caller's bundle
            // do not change the fragment's arguments.
            args.putAll(extras)
            videoInfoFragment.arguments = args

            return videoInfoFragment
        }
    }
}
