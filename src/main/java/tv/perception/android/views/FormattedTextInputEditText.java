/*
 * A Material TextInputEditText with no added behaviour; the two constructors only pass the context
 * and attributes to it.
 */
package tv.perception.android.views;

import android.content.Context;
import android.util.AttributeSet;
import com.google.android.material.textfield.TextInputEditText;

public class FormattedTextInputEditText extends TextInputEditText {
    public FormattedTextInputEditText(Context context) {
        super(context);
    }

    public FormattedTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
