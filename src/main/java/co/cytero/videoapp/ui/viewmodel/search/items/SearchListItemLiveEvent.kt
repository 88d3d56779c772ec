package co.cytero.videoapp.ui.viewmodel.search.items

import android.widget.ImageView
import android.widget.TextView

import co.cytero.core.data.entity.search.SearchItem
import co.cytero.core.ui.viewmodel.search.items.SearchListItemBase
import co.cytero.videoapp.R

import com.bumptech.glide.Glide

/**
 * A live event hit: its title, thumbnail and whether it is upcoming, live or ended, in list_item_search_live_event_type.
 */
object SearchListItemLiveEvent {

    interface View : SearchListItemBase.View {

        fun show(item: SearchItem.LiveEvent, onClick: () -> Unit)

        fun clear()

        class Impl(private val itemView: android.view.View) : View {

            private val title: TextView = itemView.findViewById(R.id.title)
            private val image: ImageView = itemView.findViewById(R.id.image)
            private val state: TextView = itemView.findViewById(R.id.event_state)

            override fun show(item: SearchItem.LiveEvent, onClick: () -> Unit) {
                title.text = item.title
                state.setText(when {
                    item.isEnded -> R.string.search_live_event_ended
                    item.stateDateMillis > System.currentTimeMillis() -> R.string.search_live_event_upcoming
                    else -> R.string.search_live_event_live
                })
                Glide.with(image).load(item.cover).into(image)
                itemView.setOnClickListener { onClick() }
            }

            override fun clear() {
                itemView.setOnClickListener(null)
                Glide.with(image).clear(image)
            }
        }
    }

    interface ViewModel : SearchListItemBase.ViewModel<SearchItem.LiveEvent, View> {

        class Impl(override val item: SearchItem.LiveEvent) : ViewModel {

            private var view: View? = null
            private var disposed = false

            override fun bind(view: View, onItemSelected: (SearchItem.LiveEvent) -> Unit) {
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
