/*
 * Binds one horizontal VOD category row as a BaseCategoryAdapter, passing 0 for the base class's
 * fourth constructor argument.
 */
package app.vod.categories;

import kotlin.jvm.internal.Intrinsics;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.BaseCategoryAdapter;
import app.adapters.LoadMoreListener;
import app.ui.cards.CardBinder;
import app.listitems.AdapterManager;
import app.util.ColumnLayoutHelper;

import java.util.List;

public final class VodCategoryAdapter extends BaseCategoryAdapter {
    public VodCategoryAdapter(List items, String categoryId, int totalContents, String name, AdapterManager delegatesManager, LoadMoreListener loadMoreListener) {
        super(items, categoryId, totalContents, 0, name, delegatesManager, loadMoreListener);
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(categoryId, "categoryId");
        Intrinsics.checkNotNullParameter(delegatesManager, "delegatesManager");
    }

    /**
     * Card holders are switched to the NARROW layout style before the base class binds them, so
     * the card is bound in the column style that the outer adapter's item-size decoration sizes
     * for.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        if (holder instanceof CardBinder.CardViewHolder) {
            ((CardBinder.CardViewHolder) holder).setLayoutStyle(ColumnLayoutHelper.ColumnType.NARROW);
        }
        super.onBindViewHolder(holder, i);
    }
}
