/*
 * Shows the bottom navigation's overflow tabs as RecyclerView rows, with one delegate handling
 * every in-range position. In bindItem, each row's NavigationTab picks a title string and an icon.
 * A click on the row's first child sends the bound item and its adapter position to the
 * ViewActionListener given to the constructor. bindItem casts the holder to the type that
 * createViewHolder builds, and it must run before any click because it sets the holder's item.
 */
package app.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.content.NavigationTab
import app.ids.R
import app.listeners.ViewActionListener
import app.listitems.AdapterDelegate

class MoreMenuAdapter(
    private val listener: ViewActionListener
) : AdapterDelegate<Any?> {
    /**
     * Accepts any position inside the list, whatever the element type, so it claims every row when
     * it is the only delegate registered.
     */
    override fun isForViewType(items: Any?, position: Int): Boolean {
        val menuItems = items as List<*>
        return isValidPosition(menuItems, position)
    }

    override fun createViewHolder(group: ViewGroup?): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(group?.context)
        val root = inflater.inflate(R.layout.item_more_menu, group, false) as ViewGroup
        return MoreMenuViewHolder(root, listener)
    }

    override fun bindViewHolder(items: Any?, position: Int, holder: RecyclerView.ViewHolder) {
        val menuItems = items as List<*>
        bindItem(menuItems, position, holder)
    }

    /**
     * With three items, positions 0 to 2 pass and 3 fails.
     */
    fun isValidPosition(items: List<*>, position: Int): Boolean {
        return position < items.size
    }

    fun bindItem(items: List<*>, position: Int, holder: RecyclerView.ViewHolder) {
        val menuItem = items[position] as MoreMenuItem
        val viewHolder = holder as MoreMenuViewHolder
        // Stored so that the click handler can report which item was tapped.
        viewHolder.obj = menuItem

        val titleRes: Int
        val iconRes: Int
        when (menuItem.tab) {
            NavigationTab.MY_CONTENT -> { titleRes = R.string.my_content; iconRes = R.drawable.ic_tab_my_content }
            NavigationTab.SUBSCRIPTIONS -> { titleRes = R.string.subscriptions; iconRes = R.drawable.ic_tab_subscriptions }
            NavigationTab.VOD -> { titleRes = R.string.vod; iconRes = R.drawable.ic_tab_vod }
            NavigationTab.RADIO -> { titleRes = R.string.radio; iconRes = R.drawable.ic_tab_radio }
            NavigationTab.PVR -> { titleRes = R.string.pvr; iconRes = R.drawable.ic_tab_pvr }
            NavigationTab.TV_GUIDE -> { titleRes = R.string.tv_guide; iconRes = R.drawable.ic_tab_tv_guide }
            NavigationTab.CHANNELS -> { titleRes = R.string.channels; iconRes = R.drawable.ic_tab_channels }
            NavigationTab.FAVORITES -> { titleRes = R.string.favorites; iconRes = R.drawable.ic_tab_favorites }
            NavigationTab.SEARCH -> { titleRes = R.string.search; iconRes = R.drawable.ic_tab_search }
            NavigationTab.LOGIN -> { titleRes = R.string.login; iconRes = R.drawable.ic_tab_login }
            NavigationTab.SETTINGS -> { titleRes = R.string.settings; iconRes = R.drawable.ic_tab_settings }
            NavigationTab.MORE -> { titleRes = R.string.more; iconRes = R.drawable.ic_tab_more }
            NavigationTab.HOME -> { titleRes = R.string.home; iconRes = R.drawable.ic_tab_home }
            else -> {
                titleRes = -1
                iconRes = -1
            }
        }

        // Clearing the text and the image in the -1 case keeps a recycled holder from still
        // showing the previous row's title and icon.
        if (titleRes != -1) {
            viewHolder.titleView.setText(titleRes)
        } else {
            viewHolder.titleView.text = ""
        }
        if (iconRes != -1) {
            viewHolder.iconView.setImageResource(iconRes)
        } else {
            viewHolder.iconView.setImageDrawable(null)
        }
    }

    private class MoreMenuViewHolder(
        itemView: ViewGroup,
        private val listener: ViewActionListener
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val titleView: TextView = itemView.findViewById(R.id.title)
        val iconView: ImageView = itemView.findViewById(R.id.icon)
        /**
         * Set in bindItem; a click before the first bind would throw, because the property is not
         * yet initialized.
         */
        lateinit var obj: Any

        init {
            // Only the first child of the inflated row receives clicks; if the row has no
            // children, nothing in it is clickable.
            itemView.getChildAt(0)?.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            listener.onViewAction(adapterPosition, obj, null)
        }
    }
}
