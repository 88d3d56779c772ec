/*
 * Marks a span of detail text as a rating or link label. It holds the label's text and a screen
 * callback that takes a URL. Drawing only sets the paint's text and background colour. Getters
 * hand the callback and the text back to the code that acts on the label.
 */
package app.text;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/** A rating or link label inside a detail text, drawn in its own text and background colours. */
public class RatingStyles extends CharacterStyle {

    /** The screen that shows the labels. */
    public interface RatingStyle {
        void openUrl(String url);
    }

    private final RatingStyle style;
    private final String text;
    private final boolean selected;
    private final int textColor;
    private final int backgroundColor;
    private final int paddingStart;
    private final int paddingEnd;

    public RatingStyles(RatingStyle style, String text, boolean selected, int textColor, int backgroundColor, int paddingStart, int paddingEnd) {
        this.style = style;
        this.text = text;
        this.selected = selected;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
    }

    public RatingStyle getStyle() {
        return style;
    }

    public String getText() {
        return text;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // setColor takes a packed ARGB int, so the colour passed to the constructor is used as is,
        // alpha included.
        paint.setColor(textColor);
        paint.bgColor = backgroundColor;
    }
}
