package co.cytero.videoapp.ui.fragment.moments.binders

import android.content.Context
import android.view.View
import android.view.ViewGroup

import co.cytero.videoapp.ui.fragment.moments.entities.HashtagViewItem

/**
 * Makes the view of one kind of hashtag row item.
 */
interface HashTagItemBinder {

    fun canBind(item: HashtagViewItem): Boolean

    fun bind(item: HashtagViewItem, context: Context, parent: ViewGroup): View

    interface OnClickListener {
        fun onClick(item: HashtagViewItem)
    }
}
