package tv.perception.android.views;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;

public class FormattedTextView extends AppCompatTextView {
    public FormattedTextView(Context context) {
        super(context);
    }

    public FormattedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
