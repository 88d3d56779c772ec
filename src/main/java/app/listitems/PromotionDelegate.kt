/*
 * Shows Promotion entries as image cards in a list. createViewHolder inflates the promotion layout
 * into a PromotionViewHolder. isForViewType claims positions holding a Promotion, and
 * bindViewHolder passes the entry to the holder's bind. The holder tints the card with the image's
 * average color, loads the image with Glide, and reports image taps to the optional listener.
 */
package app.listitems

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ids.AttrIds
import app.ids.GlideApp
import app.resources.LayoutIds
import app.ids.ResourceIds
import app.listeners.ViewActionListener
import app.ui.cards.ContentPresenters
import app.util.ViewUtils
import tv.perception.android.model.Promotion
import tv.perception.android.widgets.FOCardView

class PromotionDelegate(private val listener: ViewActionListener?, private val adapterType: ContentPresenters.ScreenType) : AdapterDelegate<Any> {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Passing false as the last argument lets the RecyclerView attach the view later, while
        // the parent's layout params still apply.
        val itemView = LayoutInflater.from(parent.context).inflate(LayoutIds.promotion, parent, false)
        return PromotionViewHolder(itemView, listener, adapterType)
    }

    override fun isForViewType(items: Any, position: Int): Boolean {
        return isPromotionAt(items as List<*>, position)
    }

    override fun bindViewHolder(items: Any, position: Int, viewHolder: RecyclerView.ViewHolder) {
        bindItem(items as List<*>, position, viewHolder)
    }

    /**
     * Positions past the end and non-Promotion entries give false rather than an exception.
     */
    fun isPromotionAt(items: List<*>, position: Int): Boolean {
        return position < items.size && items[position] is Promotion
    }

    fun bindItem(items: List<*>, position: Int, viewHolder: RecyclerView.ViewHolder) {
        // Both casts assume isPromotionAt was true for this position and that the holder was made
        // by createViewHolder.
        val promotion = items[position] as Promotion
        val holder = viewHolder as PromotionViewHolder
        holder.bind(promotion, position)
    }

    /**
     * Holds one promotion card. The last bound promotion is kept so that a click can report it
     * with the holder's current adapter position.
     */
    class PromotionViewHolder(
        itemView: View,
        private val listener: ViewActionListener?,
        private val adapterType: ContentPresenters.ScreenType
    ) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val cardView: FOCardView = itemView.findViewById(ResourceIds.cardView)
        private val imageView: ImageView = itemView.findViewById(ResourceIds.imageView)
        /**
         * Resolved once per holder from the theme attribute, and used whenever a promotion has no
         * usable average color or there is no promotion at all.
         */
        private val placeholderColor = ContextCompat.getColor(itemView.context, ViewUtils.resolveResourceId(AttrIds.cardBackgroundColor, itemView.context))

        private var position: Int = 0
        private var promotion: Promotion? = null

        init {
            // Only the image is clickable. Taps elsewhere on the card are not reported.
            imageView.setOnClickListener(this)
        }

        fun bind(promotion: Promotion?, position: Int) {
            if (promotion != null) {
                // An average color of 0 is treated as missing. For example, a promotion whose
                // firstImageAverageColor is 0 gets the themed placeholder background instead.
                var color: Int = promotion.firstImageAverageColor
                if (color == 0) {
                    color = placeholderColor
                }
                cardView.setBackgroundColor(color)

                GlideApp.with(itemView.context).load(promotion.firstImageUrl)
                        .transition(DrawableTransitionOptions.withCrossFade(0))
                        .into(imageView)

            } else {
                cardView.setBackgroundColor(placeholderColor)
                // Resource id 0 clears any image left over from a recycled binding.
                imageView.setImageResource(0)
            }
            // Stored after loading, so onClick reports the promotion from the latest bind, or null
            // when bound empty.
            this.promotion = promotion
            this.position = position
        }

        override fun onClick(v: View?) {
            // Uses adapterPosition at click time rather than the stored position, so the reported
            // index reflects later list changes. A null listener makes clicks a no-op.
            listener?.onViewAction(adapterPosition, promotion, itemView)
        }

    }
}
