/*
 * An edit field with nothing added to AppCompatEditText; each constructor only passes the context
 * and attributes up.
 */
package tv.perception.android.views;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatEditText;

public class FormattedEditText extends AppCompatEditText {
    public FormattedEditText(Context context) {
        super(context);
    }

    public FormattedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
