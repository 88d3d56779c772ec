package decorations;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A scroll listener of a horizontal row that counts the row's items through getItemCount, so a
 * subclass can count something other than the adapter's items (the carousel counts its
 * promotions, not its repeated positions).
 */
public abstract class CountingDecoration extends RecyclerView.OnScrollListener {

    protected abstract int getItemCount(RecyclerView recyclerView);
}
