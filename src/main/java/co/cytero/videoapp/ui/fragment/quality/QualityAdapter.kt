/*
 * Adapts a list of quality heights to rows inflated from item_quality. Each holder gets the shared
 * listener when it is created and its height when it is bound.
 */
package co.cytero.videoapp.ui.fragment.quality

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.cytero.videoapp.R

/**
 * The rows of the quality sheet, one per height (0 for automatic).
 */
class QualityAdapter(
    private val qualityListener: QualityListener,
    private val qualities: List<Int>
) : RecyclerView.Adapter<QualityViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = QualityViewHolder(
        qualityListener, LayoutInflater.from(parent.context).inflate(R.layout.item_quality, parent, false)
    )

    override fun onBindViewHolder(holder: QualityViewHolder, position: Int) = holder.bind(qualities[position])

    /**
     * The row count follows the list passed in. There is no setter, so showing a new list takes a
     * new adapter.
     */
    override fun getItemCount() = qualities.size
}
