/*
 * Draws a filled rectangle, progress times the view's width wide, over the full height. Each
 * setter stores its value and invalidates, so onDraw repaints.
 */
package co.cytero.videoapp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal line from the left edge over the given fraction of the width (0 to 1).
 */
public class ProgressLine extends View {

    private final Paint paint = new Paint();
    private float progress;

    public ProgressLine(Context context) {
        super(context);
    }

    public ProgressLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setProgress(float progress) {
        // Out-of-range input is clamped: 1.4 draws the full width, and -0.2 draws nothing.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
    }
}
