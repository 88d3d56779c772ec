/*
 * A RecyclerView with no behaviour of its own; both constructors only hand their arguments up.
 */
package tv.perception.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import androidx.recyclerview.widget.RecyclerView;

public class FORecyclerView extends RecyclerView {
    public FORecyclerView(Context context) {
        super(context);
    }

    public FORecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
