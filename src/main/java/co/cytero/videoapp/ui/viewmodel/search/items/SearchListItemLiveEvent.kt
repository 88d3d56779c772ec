/*
 * Live event rows reuse the title, cover and tap handling of SearchListItemRow and add one state
 * label, chosen each time the row is shown; the view model adds nothing to the shared one.
 */
package co.cytero.videoapp.ui.viewmodel.search.items

import android.widget.TextView

import co.cytero.core.data.entity.search.SearchItem
import co.cytero.core.ui.viewmodel.search.items.SearchListItemBase
import co.cytero.videoapp.R

/**
 * A live event hit: its title, thumbnail and whether it is upcoming, live or ended, in list_item_search_live_event_type.
 */
object SearchListItemLiveEvent {

    interface View : SearchListItemRow.View<SearchItem.LiveEvent> {

        class Impl(itemView: android.view.View) : SearchListItemRow.ViewImpl<SearchItem.LiveEvent>(itemView), View {

            private val state: TextView = itemView.findViewById(R.id.event_state)

            override fun show(item: SearchItem.LiveEvent, onClick: () -> Unit) {
                super.show(item, onClick)
                // The checks run in order, so an ended event shows as ended even if its start lies
                // ahead. Otherwise a start 1000 ms after now gives upcoming, and a start at or
                // before now gives live. The label is worked out only in show, so it stays as it
                // is until the row is shown again.
                state.setText(when {
                    item.isEnded -> R.string.search_live_event_ended
                    item.stateDateMillis > System.currentTimeMillis() -> R.string.search_live_event_upcoming
                    else -> R.string.search_live_event_live
                })
            }
        }
    }

    interface ViewModel : SearchListItemBase.ViewModel<SearchItem.LiveEvent, View> {

        class Impl(item: SearchItem.LiveEvent) : SearchListItemRow.ViewModelImpl<SearchItem.LiveEvent, View>(item), ViewModel
    }
}
