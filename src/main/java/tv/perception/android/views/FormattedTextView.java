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

    /** Re-applies the formatting (digits in the app's locale) to the current text. */
    public void refresh() {
        setText(app.util.CalendarSettings.formatDigits(getText().toString()));
    }

    /** Applies the HTML markup of the text set before. */
    public void applyFormatting() {
        setText(android.text.Html.fromHtml(getText().toString(), android.text.Html.FROM_HTML_MODE_COMPACT));
    }
}
