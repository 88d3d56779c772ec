/*
 * Marks a span of detail text as one category-path label. Drawing only sets the paint's text and
 * background colour. The screen callback, the path and the item are handed back through getters to
 * the code that acts on the label. Every field is final and set once in the constructor.
 */
package app.text;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

import tv.perception.android.model.vod.CategoryPath;
import tv.perception.android.model.vod.VodCategoryPathItem;

/** A category path label inside a detail text, drawn in its own text and background colours. */
public class CategoryPathStyles extends CharacterStyle {

    /** The screen that shows the labels. */
    public interface CategoryStyle {
        void openTelraTo(java.util.List<VodCategoryPathItem> categories, int idx);

        void showMessage(String message);
    }

    private final CategoryStyle style;
    private final CategoryPath path;
    private final VodCategoryPathItem item;
    private final boolean selected;
    private final int textColor;
    private final int backgroundColor;
    private final int paddingStart;
    private final int paddingEnd;

    public CategoryPathStyles(CategoryStyle style, CategoryPath path, VodCategoryPathItem item, boolean selected, int textColor, int backgroundColor, int paddingStart, int paddingEnd) {
        this.style = style;
        this.path = path;
        this.item = item;
        this.selected = selected;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
    }

    public CategoryStyle getStyle() {
        return style;
    }

    public CategoryPath getPath() {
        return path;
    }

    public VodCategoryPathItem getItem() {
        return item;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(textColor);
        // TextPaint paints bgColor behind the span's glyphs only when it is non-zero, so a
        // backgroundColor of 0 draws the label with no highlight.
        paint.bgColor = backgroundColor;
    }
}
