package co.cytero.videoapp.ui.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A link in a text, drawn in the given colour; what a tap does is up to the subclass.
 */
public abstract class LinkSpan extends ClickableSpan {
    private final int mColor;

    public LinkSpan(int color) {
        mColor = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(mColor);
    }
}
