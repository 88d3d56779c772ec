/*
 * PagerSnapHelper that keeps the RecyclerView it was attached to, so pages can be scrolled to or
 * re-snapped on demand. attachToRecyclerView must run first; until then both methods do nothing.
 * scrollToPage either runs a smooth scroller aimed at an adapter position, or jumps by the snap
 * distance of a holder at that position that is already laid out. snapToView aligns whichever view
 * the helper currently picks as the snap target, with or without animation.
 */
package app.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

public final class PageSnapHelper extends PagerSnapHelper {
   /**
    * Null until attached. Attaching null clears it again, which turns both scroll methods into
    * no-ops.
    */
   private RecyclerView recyclerView;

   @Override
   public void attachToRecyclerView(RecyclerView recyclerView) {
      this.recyclerView = recyclerView;
      super.attachToRecyclerView(recyclerView);
   }

   /**
    * Returns true only when a scroll was started. The instant path needs a holder for position;
    * when findViewHolderForAdapterPosition finds none, nothing scrolls and false is returned.
    */
   public final boolean scrollToPage(int position, boolean animate) {
      RecyclerView recyclerView = this.recyclerView;
      // Without an attached list or a layout manager there is nothing to scroll, so the method
      // falls through to false.
      if (recyclerView != null) {
         RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
         if (layoutManager != null) {
            if (animate) {
               RecyclerView.SmoothScroller linearSmoothScroller = this.createScroller(layoutManager);
               // A null scroller means no smooth scroll can start; the method then falls through
               // to false.
               if (linearSmoothScroller != null) {
                  linearSmoothScroller.setTargetPosition(position);
                  layoutManager.startSmoothScroll(linearSmoothScroller);
                  return true;
               }
            } else {
               RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
               if (viewHolder != null) {
                  // Offsets that would move this item's view onto the snap point. scrollBy applies
                  // them in one jump, with no animation.
                  int[] scroll = this.calculateDistanceToFinalSnap(layoutManager, viewHolder.itemView);
                  if (scroll != null) {
                     recyclerView.scrollBy(scroll[0], scroll[1]);
                     return true;
                  }
               }
            }
         }
      }

      return false;
   }

   /**
    * Unlike scrollToPage, this reports nothing back; every missing piece (list, layout manager,
    * snap view, distance) silently leaves the list where it is.
    */
   public final void snapToView(boolean animate) {
      RecyclerView recyclerView = this.recyclerView;
      if (recyclerView != null) {
         RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
         if (layoutManager != null) {
            // The view the helper would snap to from the current scroll state.
            View snapView = this.findSnapView(layoutManager);
            if (snapView != null) {
               int[] snapDistance = this.calculateDistanceToFinalSnap(layoutManager, snapView);
               if (snapDistance != null) {
                  if (animate) {
                     // Animates over the same distance that scrollBy would jump.
                     recyclerView.smoothScrollBy(snapDistance[0], snapDistance[1]);
                  } else {
                     recyclerView.scrollBy(snapDistance[0], snapDistance[1]);
                  }
               }
            }
         }
      }
   }
}
