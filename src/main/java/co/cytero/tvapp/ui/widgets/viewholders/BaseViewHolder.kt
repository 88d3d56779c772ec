package co.cytero.tvapp.ui.widgets.viewholders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * A list item's holder that shows one item at a time: bind shows it, unbind releases what it holds.
 */
abstract class BaseViewHolder<T>(root: View) : RecyclerView.ViewHolder(root) {
    abstract fun bind(item: T)

    abstract fun unbind()
}
