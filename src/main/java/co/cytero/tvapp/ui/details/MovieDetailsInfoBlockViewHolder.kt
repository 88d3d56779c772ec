/*
 * Binds one VideoItem into the details info block. ButterKnife resolves every view field once at
 * construction. bind() then fills each text field through refreshField, which hides a field, along
 * with its label where one is passed, whenever its value is null or empty. It also picks the
 * poster, and sets the Play button's text and visibility from the progress state and episode flag.
 * A Play click is sent to the row's onItemViewClickedListener together with the bound item.
 */
package co.cytero.tvapp.ui.details

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.leanback.widget.BaseOnItemViewClickedListener
import androidx.leanback.widget.RowPresenter

import butterknife.BindView
import butterknife.ButterKnife

import co.cytero.core.api.model.VideoItem
import co.cytero.core.api.model.progress.IProgressState
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.view.CyteroImageView

class MovieDetailsInfoBlockViewHolder(pView: View) : RowPresenter.ViewHolder(pView) {

    @BindView(R.id.name) lateinit var mName: TextView
    @BindView(R.id.genre) lateinit var mGenre: TextView
    @BindView(R.id.rating) lateinit var mRating: TextView
    @BindView(R.id.rating_cell) lateinit var mRatingCell: View
    @BindView(R.id.description) lateinit var mDescription: TextView
    @BindView(R.id.year) lateinit var mYear: TextView
    @BindView(R.id.duration) lateinit var mDuration: TextView
    @BindView(R.id.directedBy) lateinit var mDirectedBy: TextView
    @BindView(R.id.directedByLabel) lateinit var mDirectedByLabel: TextView
    @BindView(R.id.createdBy) lateinit var mCreatedBy: TextView
    @BindView(R.id.createdByLabel) lateinit var mCreatedByLabel: TextView
    @BindView(R.id.starring) lateinit var mStarring: TextView
    @BindView(R.id.starringLabel) lateinit var mStarringLabel: TextView
    @BindView(R.id.poster) lateinit var mPoster: CyteroImageView
    @BindView(R.id.btnPlay) lateinit var mBtnPlay: Button

    init {
        // This must run before bind(), because every lateinit view field is only assigned here.
        ButterKnife.bind(this, pView)
    }

    fun bind(videoItem: VideoItem, pHasAnEpisode: Boolean, pProgressState: IProgressState?) {

        mName.text = videoItem.title
        // The genre list is joined with " | ", so a null list hides the genre field.
        refreshField(mGenre, videoItem.movieData?.genres?.let { TextUtils.join(" | ", it) })

        // A missing or non-positive release year becomes null, which hides the year field; a
        // positive year is shown as its plain digits.
        val releaseYear = videoItem.movieData?.let { movieData ->
            val releaseYear = movieData.releaseYear ?: 0
            if (releaseYear > 0) releaseYear.toString() else null
        }
        refreshField(mYear, releaseYear)
        refreshField(mRating, videoItem.movieData?.mpaa, mRatingCell)
        // Seconds are turned into whole minutes by integer division, so 5430 seconds shows as 90.
        // A value from 1 to 59 shows as 0, and null or non-positive hides the field.
        refreshField(mDuration, videoItem.mContentDetails?.mDurationInSec?.let {
            if (it > 0) {
                view.resources.getString(R.string.movie_duration, (it / 60).toString())
            } else {
                null
            }
        })
        refreshField(mDescription, videoItem.description)
        refreshField(mDirectedBy, videoItem.movieData?.directors?.let { TextUtils.join(", ", it) }, mDirectedByLabel)
        refreshField(mCreatedBy, videoItem.movieData?.creators?.let { TextUtils.join(", ", it) }, mCreatedByLabel)
        refreshField(mStarring, videoItem.movieData?.cast?.let { TextUtils.join(", ", it) }, mStarringLabel)

        // Series items use poster, and all other items use moviePoster.
        mPoster.showImage(if (videoItem.isSeries) videoItem.poster else videoItem.moviePoster)

        // With no progress, or finished progress, the button offers a fresh start, worded for a
        // series if the item is a series or has one. Unfinished progress switches the text to
        // resume.
        if (pProgressState == null || pProgressState.isFinished) {
            if (videoItem.hasSeries || videoItem.isSeries) mBtnPlay.setText(R.string.play_series) else mBtnPlay.setText(R.string.play_movie)
        } else {
            mBtnPlay.setText(R.string.resume)
        }
        // The button is hidden only for a series item that has no episode.
        mBtnPlay.visibility = if (videoItem.isSeries && !pHasAnEpisode) View.GONE else View.VISIBLE
        // The listener is read when the click happens, not at bind time, and its cast to a
        // VideoItem listener is unchecked.
        mBtnPlay.setOnClickListener {
            (onItemViewClickedListener as BaseOnItemViewClickedListener<VideoItem>).onItemClicked(this, mBtnPlay, this, videoItem)
        }
    }

    fun refreshField(valueView: TextView, value: String?, relatedView: View? = null) {
        valueView.text = value
        valueView.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The related label copies the value view's visibility, so a label never shows without its
        // value.
        relatedView?.visibility = valueView.visibility
    }

    fun setOnClickListener() {

    }
}
