/*
 * A checkbox with nothing added to AppCompatCheckBox; its constructors only pass their arguments
 * up.
 */
package tv.perception.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatCheckBox;

public class FOCheckBox extends AppCompatCheckBox {
    public FOCheckBox(Context context) {
        super(context);
    }

    public FOCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
