/*
 * A FrameLayout that builds and holds one numeric EditText and exposes its text as a plain String.
 */
package tv.perception.android.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Entry field of the one-time code sent by SMS.
 */
public class OtpInputView extends FrameLayout {

    private final EditText input;

    public OtpInputView(Context context) {
        // Chains to the two-argument constructor, so the inner field is built in one place.
        this(context, null);
    }

    public OtpInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        // Number input type, so the keyboard offers digits.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getText() {
        // Gives a snapshot of the current contents as a String.
        return input.getText().toString();
    }

    public void setText(String text) {
        input.setText(text);
    }
}
