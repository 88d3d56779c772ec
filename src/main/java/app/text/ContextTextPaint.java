package app.text;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;

/**
 * Text paint for views that draw their own text: anti-aliased, at the screen density of the
 * context it is made for.
 */
public class ContextTextPaint extends TextPaint {
    public ContextTextPaint(Context context) {
        super(Paint.ANTI_ALIAS_FLAG);
        density = context.getResources().getDisplayMetrics().density;
    }
}
