/*
 * Binds one quality row. It shows a check mark when the row matches the stored default quality and
 * labels the row either with the auto string or by formatting the number into the n_p string.
 * Clicks on the row are passed to the listener.
 */
package co.cytero.videoapp.ui.fragment.quality

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import co.cytero.common.utils.Prefs
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.view.CyteroImageView
import co.cytero.videoapp.ui.view.CyteroTextView

class QualityViewHolder(
    private val qualityListener: QualityListener, view: View
) :
    RecyclerView.ViewHolder(view) {
    fun bind(quality: Int) {
        // A quality of 0 stands for automatic selection
        val defaultQuality = Prefs.getInt(Prefs.Keys.DefaultVideoQuality, 0)
        val checked = quality == defaultQuality
        val checkedQuality = itemView.findViewById<CyteroImageView>(R.id.checkedQuality)
        // INVISIBLE rather than GONE keeps the check mark's space, so checked and unchecked rows
        // keep the same layout.
        checkedQuality.visibility = if (checked) View.VISIBLE else View.INVISIBLE
        val qualityText = itemView.findViewById<CyteroTextView>(R.id.qualityText)
        if (quality == 0) {
            qualityText.text = itemView.context.getString(R.string.auto)
            qualityText.isAllCaps = true
        } else {
            qualityText.text = itemView.context.getString(
                R.string.n_p, quality
            )
            qualityText.isAllCaps = false
        }
        // The listener receives the row's quality number, for example 720, not the row's position.
        itemView.setOnClickListener { qualityListener.onClick(quality) }
    }
}
