/*
 * A text view with nothing added to AppCompatTextView; the constructors only pass their arguments
 * up.
 */
package tv.perception.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;

public class FOTextView extends AppCompatTextView {
    public FOTextView(Context context) {
        super(context);
    }

    public FOTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
