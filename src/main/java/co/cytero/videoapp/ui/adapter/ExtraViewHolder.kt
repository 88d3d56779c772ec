/*
 * Holds the views of one extra row, looked up once when the holder is built.
 */
package co.cytero.videoapp.ui.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.view.CyteroImageView

open class ExtraViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Nullable because findViewById returns null when the layout lacks the id; the adapter then
     * skips that field.
     */
    val image: CyteroImageView? = view.findViewById(R.id.image)
    val title: TextView? = view.findViewById(R.id.title)
    val lockIcon: CyteroImageView? = view.findViewById(R.id.seriesLockIcon)
}
