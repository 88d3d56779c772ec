/*
 * Video rows extend the shared row with a publish date, set after the shared title, cover and tap
 * handling.
 */
package co.cytero.videoapp.ui.viewmodel.search.items

import android.widget.TextView

import co.cytero.core.data.entity.search.SearchItem
import co.cytero.core.ui.viewmodel.search.items.SearchListItemBase
import co.cytero.videoapp.R

/**
 * A video hit: its title, thumbnail and publish date, in list_item_search_video_type.
 */
object SearchListItemVideo {

    interface View : SearchListItemRow.View<SearchItem.Video> {

        class Impl(itemView: android.view.View) : SearchListItemRow.ViewImpl<SearchItem.Video>(itemView), View {

            private val published: TextView = itemView.findViewById(R.id.published)

            override fun show(item: SearchItem.Video, onClick: () -> Unit) {
                // The super call sets the title, cover and tap listener. The date is shown as the
                // text the hit carries, with no formatting here.
                super.show(item, onClick)
                published.text = item.publishDate
            }
        }
    }

    interface ViewModel : SearchListItemBase.ViewModel<SearchItem.Video, View> {

        class Impl(item: SearchItem.Video) : SearchListItemRow.ViewModelImpl<SearchItem.Video, View>(item), ViewModel
    }
}
