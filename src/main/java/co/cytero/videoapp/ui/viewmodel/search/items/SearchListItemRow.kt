/*
 * A row's life runs through its view model: bind stores the view and shows the hit with a tap
 * callback, unbind clears the view and drops it, and dispose unbinds and marks the model as
 * finished. The view model keeps the hit for its whole life, while the view it holds changes as
 * rows are recycled.
 */
package co.cytero.videoapp.ui.viewmodel.search.items

import android.widget.ImageView
import android.widget.TextView

import co.cytero.core.data.entity.search.SearchItem
import co.cytero.core.ui.viewmodel.search.items.SearchListItemBase
import co.cytero.videoapp.R

import com.bumptech.glide.Glide

/**
 * What the phone's result rows share: a row shows its hit's title and cover and reports a tap;
 * its view model holds the hit and the row it is bound to.
 */
object SearchListItemRow {

    /**
     * The in variance lets a view of a broader SearchItem type stand where a view of a narrower
     * one is asked for.
     */
    interface View<in S : SearchItem> : SearchListItemBase.View {

        fun show(item: S, onClick: () -> Unit)

        fun clear()
    }

    open class ViewImpl<in S : SearchItem>(private val itemView: android.view.View) : View<S> {

        private val title: TextView = itemView.findViewById(R.id.title)
        private val image: ImageView = itemView.findViewById(R.id.image)

        override fun show(item: S, onClick: () -> Unit) {
            title.text = item.title
            // Glide ties the load to the image view, and a new load into the same view replaces
            // the earlier one, so a recycled row does not keep the previous hit's cover.
            Glide.with(image).load(item.cover).into(image)
            itemView.setOnClickListener { onClick() }
        }

        /**
         * Removes the tap listener so a recycled row cannot report the old hit, and cancels the
         * cover load and frees its image.
         */
        override fun clear() {
            itemView.setOnClickListener(null)
            Glide.with(image).clear(image)
        }
    }

    open class ViewModelImpl<S : SearchItem, V : View<S>>(override val item: S) : SearchListItemBase.ViewModel<S, V> {

        private var view: V? = null
        private var disposed = false

        override fun bind(view: V, onItemSelected: (S) -> Unit) {
            this.view = view
            // The callback passes the model's own hit, so the tap reports the hit this model was
            // built with.
            view.show(item) { onItemSelected(item) }
        }

        override fun unbind() {
            view?.clear()
            view = null
        }

        override fun dispose() {
            // Unbinding first means a disposed model leaves no listener or image load on its last
            // view.
            unbind()
            disposed = true
        }

        override fun isDisposed() = disposed
    }
}
