package app.decoration;

import androidx.recyclerview.widget.RecyclerView;

/** Helpers for a list's item decorations. */
public final class DecorationUtils {

    private DecorationUtils() {
    }

    /** Removes every item decoration of the list. */
    public static void clearDecorations(RecyclerView recyclerView) {
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
    }
}
