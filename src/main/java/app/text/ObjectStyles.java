package app.text;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/** A tappable label for any value inside a text, drawn in its own text and background colours. */
public class ObjectStyles extends ClickableSpan {

    /** Told of a tap on the label, with its value. */
    public interface ObjectStyle {
        void onItemSelected(Object value);
    }

    private final ObjectStyle style;
    private final Object value;
    private final boolean selected;
    private final int textColor;
    private final int backgroundColor;
    private final int paddingStart;
    private final int paddingEnd;

    public ObjectStyles(ObjectStyle style, Object value, boolean selected, int textColor, int backgroundColor, int paddingStart, int paddingEnd) {
        this.style = style;
        this.value = value;
        this.selected = selected;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
    }

    @Override
    public void onClick(View widget) {
        style.onItemSelected(value);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(textColor);
        paint.bgColor = backgroundColor;
    }
}
