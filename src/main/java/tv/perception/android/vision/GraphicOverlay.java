package tv.perception.android.vision;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws over the camera preview. It knows the size of the analysed camera image, so drawings can
 * be scaled from image to view coordinates.
 */
public class GraphicOverlay extends View {
    private int imageWidth;
    private int imageHeight;
    private boolean isImageFlipped;

    public GraphicOverlay(Context context) {
        super(context);
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the size of the camera image being analysed (already swapped for a rotated image) and
     * whether it is mirrored, then redraws.
     */
    public void setImageSize(int imageWidth, int imageHeight, boolean isFlipped) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.isImageFlipped = isFlipped;
        postInvalidate();
    }
}
