/*
 * Adds space between RecyclerView rows by setting a row's top offset; subclasses can override
 * isNeedOther to choose which adapter positions get the gap.
 */
package co.cytero.videoapp.ui.fragment.epg;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a gap of the given height above every row but the first.
 */
public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public VerticalSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no known adapter position, such as one being removed, gets no gap.
        if (position != RecyclerView.NO_POSITION && isNeedOther(position)) {
            outRect.top = space;
        }
    }

    /**
     * Position 0 returns false, so the first row sits flush with the top.
     */
    protected boolean isNeedOther(int position) {
        return position > 0;
    }
}
