/*
 * Draws a round quota indicator: a full background disc with a filled wedge over it, whose size in
 * degrees is set through setDegrees. onSizeChanged stores bounds that cover the whole view, and
 * onDraw paints both shapes inside them. A view that is not square therefore gets an oval.
 */
package tv.perception.android.pvr.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.ids.ColorRes;

public class QuotaGraph
        extends View
{
    private Paint progressPaint;
    private Paint backgroundPaint;
    private RectF bounds;
    /**
     * Sweep of the progress wedge in degrees. It is not clamped, and Canvas draws the whole disc
     * for 360 or more.
     */
    private int degrees = 230;

    public void setDegrees(int degrees)
    {
        this.degrees = degrees;
        // invalidate schedules onDraw so that the new angle appears.
        invalidate();
    }

    public QuotaGraph(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaints();
    }

    private void initPaints()
    {
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setAntiAlias(true);
        this.backgroundPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.quotaGraphBackground));
        this.progressPaint = new Paint();
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.quotaGraphProgress));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        paintFullCircleAndArc(canvas);
        super.onDraw(canvas);
    }

    // Full circle as background, then a wedge of the given degrees ending at the top
    private void paintFullCircleAndArc(Canvas canvas)
    {
        canvas.drawArc(this.bounds, 0.0F, 360.0F, true, this.backgroundPaint);
        // Canvas angles run clockwise from three o'clock, and 270 points straight up. Starting at
        // 270 - degrees therefore puts the wedge's end at the top; with the default of 230, the
        // wedge spans from 40 to 270.
        canvas.drawArc(this.bounds, 270 - this.degrees, this.degrees, true, this.progressPaint);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.bounds = new RectF(0.0F, 0.0F, width, height);
    }
}
