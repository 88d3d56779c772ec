/*
 * A category row adapter that applies one fixed column layout style to every
 * CardBinder.CardViewHolder before BaseCategoryAdapter binds it, so every card in the row shares
 * that layout. The short constructor treats the given list as the whole category.
 */
package app.home;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.adapters.BaseCategoryAdapter;
import app.adapters.LoadMoreListener;
import app.ui.cards.CardBinder;
import app.listitems.AdapterManager;
import app.util.ColumnLayoutHelper;

public class HomeAdapter extends BaseCategoryAdapter {

  private final ColumnLayoutHelper.ColumnType contentsType;

  public HomeAdapter(
    List data,
    int categoryPosition,
    int totalContents,
    int offset,
    String tag,
    AdapterManager adapterManager,
    LoadMoreListener loadMore,
    ColumnLayoutHelper.ColumnType contentType) {
    super(
      data,
      categoryPosition,
      totalContents,
      offset,
      tag,
      adapterManager,
      loadMore
    );
    contentsType = contentType;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof CardBinder.CardViewHolder) {
      ((CardBinder.CardViewHolder)holder).setLayoutStyle(contentsType);
    }
    super.onBindViewHolder(holder, position);
  }

  public HomeAdapter(
    List data,
    AdapterManager adapterManager,
    ColumnLayoutHelper.ColumnType homeContentsType) {
    // Position and offset are 0, and the total equals data.size(). The tag and load-more listener
    // are null, so no further page is requested.
    this(
      data,
      0,
      data.size(),
      0,
      null,
      adapterManager,
      null,
      homeContentsType);
  }

}
