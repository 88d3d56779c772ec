package co.cytero.videoapp.ui.fragment.moments.binders

import android.content.Context
import android.view.View
import android.view.ViewGroup

import co.cytero.videoapp.ui.fragment.moments.entities.HashtagViewItem

/**
 * Hands each hashtag row item to the first binder that draws its kind.
 */
class HashTagViewItemBinderFacade(private vararg val binders: HashTagItemBinder) {

    fun bind(item: HashtagViewItem, context: Context, parent: ViewGroup): View =
            binders.first { it.canBind(item) }.bind(item, context, parent)
}
