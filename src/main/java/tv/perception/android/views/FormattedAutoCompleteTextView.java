/*
 * An autocomplete field with no behaviour of its own beyond AppCompatAutoCompleteTextView; both
 * constructors pass their arguments straight up.
 */
package tv.perception.android.views;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class FormattedAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    public FormattedAutoCompleteTextView(Context context) {
        super(context);
    }

    public FormattedAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
