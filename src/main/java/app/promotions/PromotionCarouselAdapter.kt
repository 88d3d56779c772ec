/*
 * Wraps a ContentAdapter so that a horizontal promotion carousel appears endless and pages by
 * itself. getItemCount reports at least twice as many positions as there are promotions, and each
 * position maps back to a promotion by modulo. A main-thread Handler posts an AutoScrollRunnable
 * every PROMOTION_DEFAULT_DURATION ms, which snaps to the next page through the PageSnapHelper.
 * Leaving the idle scroll state cancels the timer. Returning to idle records a view of the snapped
 * promotion and restarts the timer. List changes pause the timer and wait until scrolling is idle.
 */
package app.promotions

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.ids.BaseFragment
import app.listeners.AdapterItem
import app.listitems.AdapterManager
import app.reporting.TrackingEventType
import app.ui.cards.ContentAdapter
import app.util.FileLogger
import app.util.PageSnapHelper
import java.util.concurrent.TimeUnit
import tv.perception.android.App
import tv.perception.android.model.Promotion

class PromotionCarouselAdapter(private val fragment: BaseFragment,
                               private var carouselListView: RecyclerView?,
                               private var pageSnapHelper: SnapHelper?,
                               private var promotions: MutableList<*>,
                               delegatesManager: AdapterManager) : ContentAdapter(promotions, delegatesManager) {
    /**
     * Created lazily by getHandler and dropped by cancelAutoScroll.
     * removeCallbacksAndMessages(null) clears every auto-scroll post queued on it.
     */
    private var delayedHandler: Handler? = null
    /**
     * Side padding that centres one page: (RecyclerView width - item width) / 2. For example, a
     * width of 1080 and an item width of 900 give 90.
     */
    private var padding: Int = 0
    /**
     * Last state reported by ScrollStateListener. List changes are retried every 50 ms until it is
     * idle.
     */
    private var scrollState: Int = 0
    /**
     * Kept separate from delayedHandler, so cancelAutoScroll does not drop the deferred
     * list-change retries.
     */
    private var mainHandler = Handler(Looper.getMainLooper())

    private val scrollListener = ScrollStateListener()
    private val layoutListener = CategoryCountProvider()

    private fun getHandler(): Handler {
        if (delayedHandler == null) {
            delayedHandler = Handler(Looper.getMainLooper())
        }

        return delayedHandler!!
    }

    fun getFragment(): BaseFragment {
        return fragment
    }

    fun getPromotionCount(): Int {
        // Actual number of promotions, before getItemCount applies the wrapping count.
        return super.getItemCount()
    }

    override fun getItemCount(): Int {
        // No positions when empty, else at least 10, or twice the promotion count. For example, 3
        // promotions give 10 positions and 6 give 12, so the carousel can wrap.
        return if (super.getItemCount() == 0) 0 else Math.max(super.getItemCount() * 2, 10)
    }

    fun getSnapHelper(): SnapHelper? {
        return pageSnapHelper
    }

    override fun getItemViewType(position: Int): Int {
        // Maps the adapter position to a promotion index, the same way onBindViewHolder does.
        return super.getItemViewType(toPromotionIndex(position))
    }

    fun addPromotionItem(adapterItem: AdapterItem) {
        // Pauses auto-scroll, then waits in 50 ms steps while a scroll is in progress before
        // changing the list and restarting the timer.
        cancelAutoScroll()
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            mainHandler.postDelayed({ addPromotionItem(adapterItem) }, 50L)
        } else {
            super.removeItem(adapterItem)
            scheduleAutoScroll()
        }
    }

    override fun removeItem(itemAtPosition: Any) {
        // Routed through addPromotionItem so that this change gets the same wait for idle.
        addPromotionItem(itemAtPosition as AdapterItem)
    }

    override fun clearItems() {
        cancelAutoScroll()
        // Waits for idle in the same way, but does not reschedule auto-scroll.
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            mainHandler.postDelayed({ clearItems() }, 50L)
        } else {
            super.clearItems()
        }
    }

    override fun setItems(newItems: MutableList<*>?) {
        cancelAutoScroll()
        super.setItems(newItems)
        // The timer restarts after 500 ms, and then the full interval applies.
        scheduleAutoScrollDelayed()
    }

    fun setRecyclerView(carouselListView: RecyclerView?) {
        this.carouselListView = carouselListView
    }

    fun setSnapHelper(pageSnapHelper: SnapHelper?) {
        this.pageSnapHelper = pageSnapHelper
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        // Reapplies the centring padding measured in onViewAttachedToWindow. It stays 0 until that measurement has run.
        recyclerView.setPadding(padding, recyclerView.paddingTop, padding, recyclerView.paddingBottom)

        // Timer and both listeners start here. onDetachedFromRecyclerView undoes all three and
        // resets the side padding to 0.
        scheduleAutoScroll()
        recyclerView.addOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(layoutListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)

        recyclerView.setPadding(0, recyclerView.paddingTop, 0, recyclerView.paddingBottom)

        cancelAutoScroll()
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.removeOnScrollListener(layoutListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // With 3 promotions, position 7 binds promotion 7 % 3 = 1.
        super.onBindViewHolder(holder, toPromotionIndex(position))
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)

        val view: RecyclerView? = carouselListView
        // Acts only when the first item is attached (one child). It measures after layout but
        // before drawing.
        if (view != null && view.childCount == 1) {
            // Add spacing on starting item
            var observer: ViewTreeObserver? = holder.itemView.viewTreeObserver
            observer?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // The listener removes itself on its first call, so the padding is measured
                    // once per attachment.
                    if (observer?.isAlive == true) {
                        observer?.removeOnPreDrawListener(this)
                        observer = null
                    }

                    padding = (view.width - holder.itemView.width) / 2
                    view.setPadding(padding, view.paddingTop, padding, view.paddingBottom)

                    // detach the listener while snapping to the start position
                    view.removeOnScrollListener(layoutListener)
                    (pageSnapHelper as PageSnapHelper).snapToView(false)
                    view.addOnScrollListener(layoutListener)

                    // Returning false cancels this frame's draw, so the next frame is drawn with
                    // the new padding and the snapped position.
                    return false
                }
            })
        }
    }

    private fun toPromotionIndex(index: Int): Int {
        // With no promotions, 0 is returned instead of taking a modulo by zero.
        if (getPromotionCount() == 0) {
            return 0
        }

        return index % getPromotionCount()
    }

    private fun scrollToNextItem(smooth: Boolean) {
        // Moves one page past the snapped view. Nothing happens when no view is snapped.
        val snappedView: View? = findSnappedView()
        val snappedViewPosition: Int? = getViewPosition(snappedView)
        if (snappedViewPosition != null) {
            snapToPosition(snappedViewPosition + 1, smooth)
        }
    }

    private fun snapToPosition(position: Int, smooth: Boolean) {
        (pageSnapHelper as PageSnapHelper).scrollToPage(position, smooth)
    }

    private fun scheduleAutoScroll() {
        delayedHandler?.removeCallbacksAndMessages(null)
        // Any pending post is cleared first, so only one auto-scroll stays queued.
        getHandler().postDelayed(AutoScrollRunnable(this, true), PROMOTION_DEFAULT_DURATION.toLong())
    }

    private fun scheduleAutoScrollDelayed() {
        getHandler().postDelayed({ scheduleAutoScroll() }, 500)
    }

    private fun cancelAutoScroll() {
        delayedHandler?.removeCallbacksAndMessages(null)
        delayedHandler = null
    }

    companion object {
        /**
         * Auto-scroll interval in milliseconds.
         */
        const val PROMOTION_DEFAULT_DURATION = 10000
    }

    private inner class AutoScrollRunnable(private val owner: PromotionCarouselAdapter, private val smooth: Boolean) : Runnable {
        override fun run() {
            // The page change is skipped while the fragment is not resumed, is hidden or is
            // transitioning. Rescheduling still happens, so the timer keeps ticking.
            if (getFragment().isResumed && getFragment().isVisible && !getFragment().isTransitioning()) {
                owner?.scrollToNextItem(smooth)
            }
            scheduleAutoScroll()
        }
    }

    private fun getViewPosition(view: View?): Int? {
        // Null when no view is snapped, and 0 when the RecyclerView reference is null.
        return view?.let { carouselListView?.getChildAdapterPosition(it) ?: 0 }
    }

    private fun findSnappedView(): View? {
        return pageSnapHelper?.findSnapView(carouselListView?.layoutManager)
    }

    private fun trackVisiblePromotion() {
        val snappedView: View? = findSnappedView()
        val position: Int? = getViewPosition(snappedView)
        if (position != null) {
            val promotion: Promotion? = promotions.getOrNull(toPromotionIndex(position)) as Promotion?
            promotion?.let {
                // A view is counted only when the user interacted within the last minute and the
                // snapped view is not clipped at its top edge.
                if (System.currentTimeMillis() - fragment.getForaActivity().getLastInteractionTime() < TimeUnit.MINUTES.toMillis(1)) {
                    val bounds = Rect()
                    if (snappedView != null && snappedView.getLocalVisibleRect(bounds) && bounds.top == 0) {
                        FileLogger.logInfo("[EVENT][PROMOTIONS] PROMOTION_VIEW id=${it.id} title=${it.title}")
                        App.trackPromotion(TrackingEventType.PROMOTION_VIEW, it)
                    } else {
                        FileLogger.logInfo("[EVENT][PROMOTIONS] PROMOTION_VIEW = not fully visible!")
                    }
                } else {
                    FileLogger.logInfo("[EVENT][PROMOTIONS] PROMOTION_VIEW not tracked, user is inactive")
                }
            }
        }
    }

    private inner class ScrollStateListener internal constructor() : RecyclerView.OnScrollListener() {
        // track viewed promotion when scrolling stops
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            scrollState = newState
            // Idle reports the view and restarts the timer. Dragging or settling stops the timer
            // while the list moves.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                trackVisiblePromotion()
                scheduleAutoScroll()
            } else {
                cancelAutoScroll()
            }
        }
    }
}
