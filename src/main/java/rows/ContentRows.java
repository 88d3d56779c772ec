package rows;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.cards.ContentAdapter;
import app.util.ColumnLayoutHelper;
import app.util.GravitySnapHelper;

/**
 * Builds a titled horizontal row of content cards for the detail screens.
 */
public final class ContentRows {
    private ContentRows() {
    }

    /**
     * A vertical group of the title and a horizontal list of the adapter's items, width wide with
     * padding on both sides. With snap the list snaps to its start and the group's tag holds the
     * snap helper; the list's tag is recyclerTag.
     */
    public static ViewGroup addContent(Context context, ContentAdapter adapter, String title, int width,
                                       int padding, boolean snap, String recyclerTag) {
        LinearLayout group = new LinearLayout(context);
        group.setOrientation(LinearLayout.VERTICAL);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setPadding(padding, 0, padding, 0);
        group.addView(titleView);

        RecyclerView recycler = new RecyclerView(context);
        recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recycler.setPadding(padding, 0, padding, 0);
        recycler.setClipToPadding(false);
        recycler.setTag(recyclerTag);
        recycler.setAdapter(adapter);
        group.addView(recycler, new LinearLayout.LayoutParams(width + padding * 2, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (snap) {
            GravitySnapHelper snapHelper = ColumnLayoutHelper.attachDefaultPanel(recycler);
            group.setTag(snapHelper);
        }
        return group;
    }
}
