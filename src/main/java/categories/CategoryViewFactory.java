package categories;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.cards.ContentAdapter;

/**
 * A content category row of a programme's details: its name above a horizontal list of its cards.
 */
public final class CategoryViewFactory {

    private CategoryViewFactory() {
    }

    /**
     * @param width       the row's width in pixels
     * @param margin      the horizontal margin in pixels
     * @param showDivider whether a divider follows the row (every row but the last)
     * @param onNameClick the listener of the name, or null
     */
    public static ViewGroup create(Context context, ContentAdapter adapter, String name, int width, int margin,
            boolean showDivider, View.OnClickListener onNameClick) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(context);
        title.setText(name);
        title.setPadding(margin, 0, margin, 0);
        title.setOnClickListener(onNameClick);
        row.addView(title);

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        row.addView(list);

        if (showDivider) {
            View divider = new View(context);
            divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            row.addView(divider);
        }
        return row;
    }
}
