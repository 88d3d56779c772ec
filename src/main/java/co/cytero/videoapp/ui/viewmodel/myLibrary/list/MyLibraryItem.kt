/*
 * Defines the rows of the library list: a poster entry per video and a single progress row, each
 * carrying its own DiffUtil callback. The outer companion DIFF does not compare fields itself; it
 * forwards every check to the differ of the new item. So a Poster compared with Progress is judged
 * by Poster rules and yields false. Posters match as items by id and as contents by data-class
 * equality.
 */
package co.cytero.videoapp.ui.viewmodel.myLibrary.list

import androidx.recyclerview.widget.DiffUtil
import co.cytero.core.api.model.Thumbnail

sealed class MyLibraryItem {

    /**
     * Each subtype supplies its own callback, and the outer DIFF chooses it from the new item.
     */
    abstract val differ: DiffUtil.ItemCallback<MyLibraryItem>

    data class Poster(
            val id: String?,
            val title: String?,
            val poster: Thumbnail?,
            val type: ContentType
    ) : MyLibraryItem() {

        override val differ: DiffUtil.ItemCallback<MyLibraryItem> get() = DIFF

        sealed class ContentType {
            object Series : ContentType()
            object Movie : ContentType()
            object Unknown : ContentType()
        }

        // Items match by id alone, so two posters whose ids are both null count as the same item.
        // Contents match only when all four fields are equal.
        companion object DIFF : DiffUtil.ItemCallback<MyLibraryItem>() {

            override fun areItemsTheSame(oldItem: MyLibraryItem, newItem: MyLibraryItem): Boolean {
                return oldItem is Poster && newItem is Poster && oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: MyLibraryItem, newItem: MyLibraryItem): Boolean {
                return oldItem is Poster && newItem is Poster && oldItem == newItem
            }

        }
    }

    object Progress : MyLibraryItem() {
        override val differ: DiffUtil.ItemCallback<MyLibraryItem> get() = DIFF

        /**
         * Progress is one object, so any two Progress rows are the same item with the same
         * contents.
         */
        object DIFF : DiffUtil.ItemCallback<MyLibraryItem>() {
            override fun areItemsTheSame(oldItem: MyLibraryItem, newItem: MyLibraryItem): Boolean =
                    oldItem is Progress && newItem is Progress

            override fun areContentsTheSame(oldItem: MyLibraryItem, newItem: MyLibraryItem): Boolean =
                    oldItem is Progress && newItem is Progress
        }

    }

    /** Delegates each comparison to the differ of the new item. */
    companion object DIFF : DiffUtil.ItemCallback<MyLibraryItem>() {
        /**
         * The identity check answers first, so the same instance on both sides never reaches a
         * subtype callback.
         */
        override fun areItemsTheSame(oldItem: MyLibraryItem, newItem: MyLibraryItem): Boolean =
                oldItem === newItem || newItem.differ.areItemsTheSame(oldItem, newItem)

        override fun areContentsTheSame(oldItem: MyLibraryItem, newItem: MyLibraryItem): Boolean =
                newItem.differ.areContentsTheSame(oldItem, newItem)

        /**
         * Neither subtype callback overrides getChangePayload, so this returns the ItemCallback
         * default of null.
         */
        override fun getChangePayload(oldItem: MyLibraryItem, newItem: MyLibraryItem): Any? =
                newItem.differ.getChangePayload(oldItem, newItem)
    }
}
