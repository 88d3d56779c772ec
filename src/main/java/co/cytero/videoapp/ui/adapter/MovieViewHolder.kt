/*
 * Finds both views once, at creation, so each bind reuses them; a layout missing either id fails
 * construction, since both properties are non-null.
 */
package co.cytero.videoapp.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.view.CyteroImageView

/**
 * A movie poster tile with its lock icon.
 */
class MovieViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val thumb: CyteroImageView = itemView.findViewById(R.id.thumbnail)
    val lockIcon: CyteroImageView = itemView.findViewById(R.id.lockIcon)
}
