/*
 * View for a video's info: shows its details, with movie data when there is any, and shows or
 * hides progress.
 */
package co.cytero.videoapp.ui.fragment.videos.videoinfo

import co.cytero.core.api.model.MovieData
import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.ui.base.IView

interface IVideoInfoView : IView {
    fun refreshByVideoInfo(videoItem: VideoItem, movieData: MovieData?)
    fun showProgress()
    fun hideProgress()
}
