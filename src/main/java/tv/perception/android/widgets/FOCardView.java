/*
 * A CardView with no added behaviour; each of the three constructors only passes its arguments to
 * the matching CardView one.
 */
package tv.perception.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import androidx.cardview.widget.CardView;

public class FOCardView extends CardView {
    public FOCardView(Context context) {
        super(context);
    }

    public FOCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FOCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
