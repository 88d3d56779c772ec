/*
 * Fills a Leanback details row with a VideoItem's info block. It inflates the block layout and
 * hands binding to MovieDetailsInfoBlockViewHolder. On each bind it passes in whether the item's
 * series has an episode, using the cached episode list, and the item's playback progress state.
 * Both repositories are injected in the init block, so they are set before any row is created or
 * bound.
 */
package co.cytero.tvapp.ui.details

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.leanback.widget.RowPresenter

import co.cytero.common.cache.ICacheRepository
import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository

import javax.inject.Inject

class MovieDetailsInfoBlockPresenter : RowPresenter() {

    @Inject lateinit var mHistoryProgressRepository: IHistoryProgressRepository
    @Inject lateinit var mCacheRepository: ICacheRepository

    init {
        // The row has no header, and selection does not dim or highlight it.
        headerPresenter = null
        selectEffectEnabled = false
        // Injection runs at construction, so the lateinit repositories are ready before
        // onBindRowViewHolder reads them.
        CyteroApplication.getInstance().appComponent.inject(this)
    }

    override fun createRowViewHolder(parent: ViewGroup): ViewHolder {
        val infoBlockView = LayoutInflater.from(parent.context).inflate(R.layout.tv_movie_details_info_block, parent, false)
        return MovieDetailsInfoBlockViewHolder(infoBlockView)
    }

    override fun onBindRowViewHolder(vh: ViewHolder, item: Any) {
        super.onBindRowViewHolder(vh, item)

        // Any item that is not a VideoItem makes this cast throw.
        val videoItem = item as VideoItem

        (vh.view.parent as? ViewGroup)?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT

        (vh as MovieDetailsInfoBlockViewHolder).bind(videoItem,
                videoItem.hasAnEpisode(mCacheRepository.getSeriesEpisodes(videoItem.uid)),
                mHistoryProgressRepository.getProgressState(videoItem))
    }

    override fun onSelectLevelChanged(vh: ViewHolder) {
        super.onSelectLevelChanged(vh)
    }

}
