/*
 * Supplies the item count a CountingDecoration uses: the promotion count for a
 * PromotionCarouselAdapter, otherwise the adapter's own count, or zero when no adapter is set.
 */
package app.promotions;

import decorations.CountingDecoration;

import kotlin.jvm.internal.Intrinsics;

import androidx.recyclerview.widget.RecyclerView;

public final class CategoryCountProvider extends CountingDecoration {
    @Override
    protected int getItemCount(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof PromotionCarouselAdapter) {
            return ((PromotionCarouselAdapter) adapter).getPromotionCount();
        }
        return adapter != null ? adapter.getItemCount() : 0;
    }
}
