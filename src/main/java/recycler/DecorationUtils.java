package recycler;

import androidx.recyclerview.widget.RecyclerView;

/** Helpers for a RecyclerView's decorations. */
public final class DecorationUtils {

    private DecorationUtils() {
    }

    /** Removes every decoration, so a rebound row does not stack them. */
    public static void clearItemDecorations(RecyclerView recyclerView) {
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
    }
}
