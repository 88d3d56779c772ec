/*
 * Binds the channel's videos into poster tiles whose views come from AppearanceFactory for that
 * channel, and reports a tapped poster, together with the channel, to the optional listener.
 */
package co.cytero.videoapp.ui.adapter

import android.view.View
import android.view.ViewGroup
import co.cytero.core.api.model.Channel
import co.cytero.core.util.DPLog
import co.cytero.videoapp.ui.adapter.listadapter.AbstractVideosAdapter
import co.cytero.videoapp.ui.event.ChannelSelectedListener
import co.cytero.videoapp.ui.settings.AppearanceFactory

class MoviesAdapter(channel: Channel, val callbacks: ChannelSelectedListener?) : AbstractVideosAdapter<MovieViewHolder>(channel) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MovieViewHolder {
        return MovieViewHolder(AppearanceFactory.createMovieView(channel, parent))
    }

    override fun onBindViewHolder(holder: MovieViewHolder, position: Int) {
        val video = getItem(position)
        holder.lockIcon.visibility = if (video.isLockIconVisible) View.VISIBLE else View.GONE
        holder.thumb.showImage(video.moviePoster)
        // Each bind replaces the holder's previous listener, so a recycled tile reports the item
        // it was last bound to; with no callbacks the tap is only logged.
        holder.thumb.setOnClickListener {
            DPLog.i("Clicked on Movie")
            callbacks?.onMovieSelected(channel, getItem(position))
        }
    }
}
