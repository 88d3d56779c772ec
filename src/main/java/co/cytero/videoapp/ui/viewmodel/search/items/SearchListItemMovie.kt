package co.cytero.videoapp.ui.viewmodel.search.items

import android.widget.ImageView
import android.widget.TextView

import co.cytero.core.data.entity.search.SearchItem
import co.cytero.core.ui.viewmodel.search.items.SearchListItemBase
import co.cytero.videoapp.R

import com.bumptech.glide.Glide

/**
 * A movie hit: its title and poster, in list_item_search_movie_type.
 */
object SearchListItemMovie {

    interface View : SearchListItemBase.View {

        fun show(item: SearchItem.Movie, onClick: () -> Unit)

        fun clear()

        class Impl(private val itemView: android.view.View) : View {

            private val title: TextView = itemView.findViewById(R.id.title)
            private val image: ImageView = itemView.findViewById(R.id.image)

            override fun show(item: SearchItem.Movie, onClick: () -> Unit) {
                title.text = item.title
                Glide.with(image).load(item.cover).into(image)
                itemView.setOnClickListener { onClick() }
            }

            override fun clear() {
                itemView.setOnClickListener(null)
                Glide.with(image).clear(image)
            }
        }
    }

    interface ViewModel : SearchListItemBase.ViewModel<SearchItem.Movie, View> {

        class Impl(override val item: SearchItem.Movie) : ViewModel {

            private var view: View? = null
            private var disposed = false

            override fun bind(view: View, onItemSelected: (SearchItem.Movie) -> Unit) {
                this.view = view
                view.show(item) { onItemSelected(item) }
            }

            override fun unbind() {
                view?.clear()
                view = null
            }

            override fun dispose() {
                unbind()
                disposed = true
            }

            override fun isDisposed() = disposed
        }
    }
}
